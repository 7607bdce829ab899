/*
 * Holds one problem category, with its title and icon, and the list of problems under it.
 */
package com.bralaria.cyl.findnurse.model;

import java.util.List;

public class CommonProblemListModel {

    public String problemTypeTitle;

    public String icon;
    public List<ProblemRespDtosbean> problemRespDtos;


    /**
     * Each problem carries an id, a title, an answer and an int type.
     */
    public static class ProblemRespDtosbean {

        public String id;
        public String problemTitle;
        public String answer;
        public int type;

    }
}
