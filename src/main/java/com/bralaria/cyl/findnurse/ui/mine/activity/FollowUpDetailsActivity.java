/*
 * Shows the details of one follow-up record through its delegate. It reloads those details and
 * records statistics and behavior events each time it resumes.
 */
package com.bralaria.cyl.findnurse.ui.mine.activity;

import android.content.Context;
import android.content.Intent;

import com.bralaria.cyl.findnurse.baseui.activity.BaseActivityPresenter;
import com.bralaria.cyl.findnurse.ui.mine.delegate.FollowUpDetailsDelegate;
import com.bralaria.cyl.findnurse.utils.behaviorUtils;
import com.bralaria.cyl.findnurse.utils.statisticsUtils;

public class FollowUpDetailsActivity extends BaseActivityPresenter<FollowUpDetailsDelegate>{

     @Override
     protected Class<FollowUpDetailsDelegate> getDelegateClass() { return FollowUpDetailsDelegate.class; }

     /**
      * Passes the record id, the follow diagnose id and the work id as string extras under the
      * keys "id", "followDiagnoseId" and "workId".
      */
     public static void open(Context context, String id, String followDiagnoseId, String workId){
          Intent intent=new Intent(context,FollowUpDetailsActivity.class);
          intent.putExtra("id",id);
          intent.putExtra("followDiagnoseId",followDiagnoseId);
          intent.putExtra("workId",workId);
          context.startActivity(intent);
     }

     @Override
     protected void onResume() {
          super.onResume();
          // Fetching in onResume rather than onCreate means the details are fetched again each
          // time the user comes back to this screen.
          viewDelegate.getDetailsInfo();
          statisticsUtils.Statistics("FollowUpDetailsActivity");
          behaviorUtils.behavior("follow_up_detail",null);

     }

}
