/*
 * Holds four public fields named exactly after the sample keys, underscores kept; client_blacklist
 * is a list of Strings and stays null until assigned.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class OidcGoldnurseuserid {

    /**
     * sub : 339a11a1-63b7-4945-9583-838b0fd25075
     * goldnurse_userid : d4c0b5de412620459dba065c1c2f3a7f
     * client_blacklist : []
     * nickname :
     */

    public String sub;
    public String goldnurse_userid;
    public String nickname;
    public List<String> client_blacklist;


}
