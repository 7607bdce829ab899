/*
 * Extends the EaseUI conversation list with a network error banner, contact-name syncing,
 * tap-to-chat and a delete menu. initView loads the conversations, joins their user names with
 * commas and sends one GET request. When the reply has resultcode 1, saveUserData splits its
 * "names::ids" result and inserts each contact that is not yet in the local database, pairing
 * entries with conversations by index, then refreshes the list. A tap opens ChatActivity for that
 * user unless it is the current account. A long press offers deleting the conversation, with or
 * without its messages, together with the local contact row.
 */
package com.bralaria.cyl.findnurse.huanxin;

import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralaria.cyl.findnurse.R;
import com.bralaria.cyl.findnurse.db.DbOpenHelper;
import com.bralaria.cyl.findnurse.utils.PromptUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.util.NetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListFragment extends EaseConversationListFragment {

    private TextView errorText;
    /**
     * Kept from initView so saveUserData can match the i-th returned name and id to the i-th
     * conversation.
     */
    private List<EMConversation> list;
    private String result;
    private String namesPart;
    private String[] names;
    private String idsPart;
    private String[] ids;
    private String[] parts ;

    @Override
    protected void initView() {
        super.initView();
        View errorView = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
        errorItemContainer.addView(errorView);
        errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
        list = loadConversationList();
        if(list.size()>0) { //如果有环信会话，保存联系人到数据库
            saveDataBase(list);
        }
    }

     //保存环信联系人数据到数据库
    private void saveDataBase(List<EMConversation> list) {
        // Joins the names in list order; for example users a, b and c give "a,b,c". Both else
        // branches append the same way.
        String phones = null;
        for(int i=0;i<list.size();i++){
            if(i == 0)
                phones = list.get(i).getUserName();
            else if(i<list.size()-1)
                phones +=  ","+list.get(i).getUserName();
            else
                phones +=  ","+list.get(i).getUserName();
        }
        HttpUtils http=new HttpUtils();
        String url="pc/PersonName?phone=%s";
        url = String.format(url,phones);
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
        http.send(method, "http://203.0.113.56:8080/GoldenNurse/rest/"+url , new RequestCallBack<String>() {
            @Override
            public void onSuccess(final ResponseInfo<String> responseInfo) {
                // The response can arrive after the fragment has detached, so it is dropped when
                // there is no activity. The check is repeated inside the Runnable because
                // detaching can happen before it runs.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        String content = responseInfo.result;
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(content);
                            // resultcode 1 saves the contacts, 0 shows the server's msg as a
                            // toast, and any other code is ignored; parse errors, and errors
                            // thrown by saveUserData, are printed by the catch below.
                            int resultcode = jsonObject.getInt("resultcode");
                            if (resultcode == 1) {
                                saveUserData(jsonObject);
                            } else if (resultcode == 0) {
                                PromptUtil.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
            }

            // On a failed request nothing is saved and the list is not refreshed.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void saveUserData(JSONObject jsonObject) {
        try {
            result = jsonObject.getString("result");
            // A result such as "Ann,Bob::7,9" gives the names Ann and Bob and the ids 7 and 9.
            // Without "::", reading parts[1] throws an index error that this catch does not
            // handle, so it reaches the caller's catch.
            parts = result.split("::");
            namesPart = parts[0];
            names = namesPart.split(",");
            idsPart = parts[1];
            ids = idsPart.split(",");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DbOpenHelper db = new DbOpenHelper(getActivity());
        db.open();
        // The loop runs over the returned names and reads list and ids at the same index. It
        // therefore relies on the server returning names and ids in request order, with at least
        // as many ids as names and no more names than conversations.
        for(int i=0;i<names.length;i++){
            // 向localDB中插入"好友"数据
            Cursor c = db.getContact(list.get(i).getUserName());
            // A contact is inserted only when no row exists for that user name; existing rows are
            // left unchanged.
            if(! c.moveToFirst()){
                db.insertContact(list.get(i).getUserName(),names[i],ids[i]);
            }
            c.close();
        }
        db.close();
        refresh();
    }


    @Override
    protected void setUpView() {
        super.setUpView();
        // Makes a long press on a conversation open the menu built in onCreateContextMenu.
        registerForContextMenu(conversationListView);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                EMConversation conversation=conversationListView.getItem(position);
                String username=conversation.getUserName();
                // Compared with the signed-in account so that a conversation with oneself shows a
                // toast instead of opening a chat.
                if(username.equals(EMClient.getInstance().getCurrentUser()))
                    Toast.makeText(getActivity(),"不能和自己聊天",Toast.LENGTH_SHORT).show();
                else{
                    //进入聊天页面
                    Intent intent=new Intent(getActivity(),ChatActivity.class);
                    intent.putExtra("userId",username);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // Having a network but no server connection shows one message; having no network at all
        // shows the other.
        if (NetUtils.hasNetwork(getActivity())){
            errorText.setText("不能连接网络");
        }else{
            errorText.setText("网络连接错误！");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only the delete_message item sets true; delete_conversation and any other item leave
        // false. The flag is passed as the second argument of deleteConversation.
        boolean deleteMessage=false;
        if(item.getItemId() == R.id.delete_message){
            deleteMessage=true;
        }else if(item.getItemId() == R.id.delete_conversation){
            deleteMessage=false;
        }
        EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        if(tobeDeleteCons!=null){
            try {
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
                DbOpenHelper dbOpenHelper = new DbOpenHelper(getActivity());
                // The cached contact row is also removed, so a later initView can insert it again.
                dbOpenHelper.deleteContact(tobeDeleteCons.getUserName());
            }catch (Exception e){
                e.printStackTrace();
            }
            refresh();
        }
        // Returns true for every item, even when no conversation was found at the pressed
        // position.
        return true;
    }
}
