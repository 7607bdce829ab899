package com.bralaria.cyl.findnurse.model;

/**
 * Header of an expert studio, also sent back after a follow or unfollow.
 */
public class WorkExpertStudioInfoModel {

    public String name;
    public String imageUrl;
    public String workId;
    public String workName;
    /**
     * Whole-number score, shown with a literal ".0".
     */
    public int score;
    public int followNum;
    /**
     * 1 when the user follows the studio, 0 when not.
     */
    public int isFollow;
    public String brief;
    public String expertBrief;
    /**
     * Chat id and name of the expert the consultation goes to.
     */
    public String easemobIMUsersId;
    public String nurseName;
}
