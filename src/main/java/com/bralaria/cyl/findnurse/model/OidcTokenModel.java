package com.bralaria.cyl.findnurse.model;

public class OidcTokenModel {

    /**
     * id_token : <ID_TOKEN>
     * refresh_token : <REFRESH_TOKEN>
     * expires_in : 299
     * access_token : <ACCESS_TOKEN>
     * token_type : bearer
     * scope : openid
     * session_state : administrator
     */

    public String id_token;
    public String refresh_token;
    /**
     * Token lifetime in seconds, as defined by OAuth 2.0. The sample gives 299.
     */
    public int expires_in;
    public String access_token;
    public String token_type;
    public String scope;
    public String session_state;
}
