/*
 * Fetches chat sessions and then the messages of each session, and stores both locally.
 * getSessions sends the token, and its reply reaches getSessionsCallBack. That callback saves the
 * sessions, sets sessionCount to their number and calls getMessage once for each session. Each
 * reply to getMessage reaches getMessageCallBack, which saves the messages and broadcasts the
 * unread count. It then lowers sessionCount, and when the count reaches zero it sends the
 * refurbish broadcast so the session list is refreshed. sessionCount is the only state these
 * callbacks share.
 */
package com.belrezo.invitemeeting.http.datamanager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.belrezo.invitemeeting.InviteMeetingAPP;
import com.belrezo.invitemeeting.database.manager.MessageDBManager;
import com.belrezo.invitemeeting.database.manager.SessionDBManager;
import com.belrezo.invitemeeting.http.httphandler.GetMessageJsonHandler;
import com.belrezo.invitemeeting.http.httphandler.GetSessionsJsonHandler;
import com.belrezo.invitemeeting.http.httphelper.HttpChatHelper;
import com.belrezo.invitemeeting.model.Message;
import com.belrezo.invitemeeting.model.Session;
import com.belrezo.invitemeeting.model.jsonutil.MessageJsonResolver;
import com.belrezo.invitemeeting.model.jsonutil.SessionJsonResolver;
import com.belrezo.util.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionDataManager {

    Context context;

    HttpChatHelper httpChatHelper;

    /**
     * The number of getMessage replies still expected. It is set in getSessionsCallBack and
     * counted down in getMessageCallBack.
     */
    int sessionCount;

    public SessionDataManager(Context context) {
        this.context = context;
        httpChatHelper = new HttpChatHelper(context);
        sessionCount = 0;
    }

    public void getSessions(){
        RequestParams params = new RequestParams();
        params.put("token", InviteMeetingAPP.loginer.getToken());
        // Only the token is sent. The reply goes to getSessionsCallBack through
        // GetSessionsJsonHandler.
        httpChatHelper.getSessions(params, new GetSessionsJsonHandler(this,context));
    }

    public void getSessionsCallBack(int statusCode, JSONObject jsonObject){
        // Any statusCode other than 200 only shows a toast, and no message requests are made.
        switch (statusCode) {
            case 200:
                try {
                    int status = jsonObject.getInt("status");
                    switch (status){
                        case 0:
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            List<Session> sessionList = SessionJsonResolver.getListFromJson(jsonData);
                            SessionDBManager sessionDBManager = new SessionDBManager(context);
                            sessionDBManager.saveSessionList(sessionList);

                            // Set before any getMessage call so that the countdown starts from the
                            // full number of sessions. With 3 sessions, the third reply brings it
                            // to 0. With an empty list, no request is made and the refurbish
                            // broadcast never fires.
                            sessionCount = sessionList.size();
                            for(int i = 0;i<sessionList.size();i++){
                                getMessage(sessionList.get(i));
                            }
                            break;
                        default:ToastUtil.show(context, "未处理请求异常："+status);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                ToastUtil.show(context,"未处理服务器异常："+statusCode);
                break;
        }
    }

    public void getMessage(Session session){
        // A new local helper is created for each session, hiding the field.
        HttpChatHelper httpChatHelper = new HttpChatHelper(context);
        RequestParams params = new RequestParams();
        params.put("token", InviteMeetingAPP.loginer.getToken());
        // One request per session, identified by its id.
        params.put("session_id",session.getId());
        httpChatHelper.getMessage(params,new GetMessageJsonHandler(this,context));
    }

    public void getMessageCallBack(int statusCode, JSONObject jsonObject){
        switch (statusCode) {
            case 200:
                try {
                    int status = jsonObject.getInt("status");
                    switch (status){
                        case 0:
                            JSONArray jsonData = jsonObject.getJSONArray("data");
                            List<Message> messageList = MessageJsonResolver.getListFromJson(jsonData);
                            MessageDBManager messageDBManager = new MessageDBManager(context);
                            messageDBManager.saveMessageList(messageList);
                            break;
                        default:ToastUtil.show(context, "未处理请求异常："+status);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                ToastUtil.show(context,"未处理服务器异常："+statusCode);
                break;
        }
        // This part runs for every reply, whatever its statusCode or status. The unread count
        // therefore comes from the database even when the reply had errors.
        MessageDBManager messageDBManager = new MessageDBManager(context);
        int num = messageDBManager.getNotReadMessageCount();
        Intent intent = new Intent("refresh_messageNum");
        intent.putExtra("num",num);
        this.context.sendBroadcast(intent);

        // 所有会话的消息都取回后通知刷新会话列表
        sessionCount--;
        // Failed replies are counted down too, so the refresh still fires once every expected
        // reply has arrived.
        if(sessionCount==0){
            Log.e("发送广播：","com.invitemeeting.session.refurbish");
            Intent intent2 = new Intent();
            intent2.setAction("com.invitemeeting.session.refurbish");
            context.sendBroadcast(intent2);
        }
    }
}
