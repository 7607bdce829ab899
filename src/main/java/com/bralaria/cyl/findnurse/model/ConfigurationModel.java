/*
 * Holds a provider configuration whose field names follow the OpenID Connect discovery document.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class ConfigurationModel {

    /**
     * Field names keep the snake_case of that document, so name-based mapping needs no renaming.
     */
    public String issuer;
    public String jwks_uri;
    public String authorization_endpoint;
    public String token_endpoint;
    public String userinfo_endpoint;
    public String end_session_endpoint;
    public String check_session;
    public String check_session_iframe;
    /**
     * Each supported-values field is a list of strings and may hold any number of entries.
     */
    public List<String> response_types_supported;
    public List<String> grant_types_supported;
    public List<String> id_token_signing_alg_values_supported;
    public List<String> subject_types_supported;
    public List<String> token_endpoint_auth_methods_supported;
    public List<String> scopes_supported;

}
