/*
 * Carries two public lists, associated topics and associated video entries. Both start empty
 * rather than null.
 */
package com.zenvora.yxapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociateRecommendBean implements Serializable {

    public ArrayList<ChildTopicListBean> mAssociateTopicData = new ArrayList<>();
    public ArrayList<VideoBookBean> mAssociateMovieData = new ArrayList<>();
}
