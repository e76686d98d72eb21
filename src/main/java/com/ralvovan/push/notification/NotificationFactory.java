/*
 * Turns an incoming push payload into a PushNotification. createFromJson decodes the payload,
 * reads its "type" string and "data" map, and maps the server type code to an internal type.
 * createNotification then builds the matching subclass, and each data entry is copied into the
 * notification's extras, where getTitle later reads it. Unknown types give null. The result's
 * isEnabled is not consulted here, so callers must check it.
 */
package com.ralvovan.push.notification;

import java.util.HashMap;
import java.util.Map;

import com.ralvovan.json.JsonUtils;
import com.ralvovan.util.Logger;
import com.ralvovan.json.PayloadDecoder;

public class NotificationFactory {
    /**
     * Internal types 1 to 11 each map to one subclass; any other value leaves the result null.
     */
    public static PushNotification createNotification(int type) {
        PushNotification notification = null;

        switch (type) {
            case 1:
                notification = new CommunityFollowNotification();
                break;
            case 2:
                notification = new CommunityInviteNotification();
                break;
            case 3:
                notification = new CommunityAnswerNotification();
                break;
            case 4:
                notification = new CommunityLikeNotification();
                break;
            case 5:
                notification = new CommunityQuestionNotification();
                break;
            case 6:
                notification = new TaskResourceNotification();
                break;
            case 7:
                notification = new TaskConsultNotification();
                break;
            case 8:
                notification = new FanNotification();
                break;
            case 9:
                notification = new SixinNotification();
                break;
            case 10:
                notification = new MainActivityNotification();
                break;
            case 11:
                notification = new SourceShareNotification();
                break;
        }

        return notification;
    }

    public static PushNotification createFromJson(String json) {
        HashMap map;

        // 1. 解码Json
        try {
            // The payload goes through PayloadDecoder before being parsed into a map.
            map = JsonUtils.toMap(PayloadDecoder.decode(json));
        } catch (Exception e) {
            Logger.error("NotificationFactory", "push data parse exception  :", e);
            // A decode or parse failure is logged and leaves map null. Processing continues, and
            // the type and data are then looked up on that null map.
            map = null;
        }
        // Type codes are compared as strings, so a numeric 601 only matches if JsonUtils.getString
        // renders it as "601".
        String type = JsonUtils.getString(map, "type"); // 消息类型
        HashMap data = JsonUtils.getMap(map, "data"); // 携带的数据

        // 2. 创建特定的消息实例
        PushNotification notification = null;
        // Server codes and internal types differ. For example, "601" becomes type 8, a
        // FanNotification, and "666" becomes type 6. A code not listed leaves notification null.
        if ("201".equals(type)) { //您提出的问题有了新答案
            notification = NotificationFactory.createNotification(3);
        } else if ("106".equals(type)) {//有人向您提问
            notification = NotificationFactory.createNotification(5);
        } else if ("3".equals(type)) { //您关注的问题有了新回答
            notification = NotificationFactory.createNotification(1);
        } else if ("202".equals(type)) { //有人邀请您回答问题
            notification = NotificationFactory.createNotification(2);
        } else if ("901".equals(type)) {//有人咨询您问题
            notification = NotificationFactory.createNotification(7);
        } else if ("601".equals(type)) {//你有了新粉丝
            notification = NotificationFactory.createNotification(8);
        } else if ("602".equals(type)) {//私信消息
            notification = NotificationFactory.createNotification(9);
        } else if ("666".equals(type)) {//推荐资源
            notification = NotificationFactory.createNotification(6);
        } else if ("204".equals(type)){ //有人赞了您的回答
            notification = NotificationFactory.createNotification(4);
        }else if ("1001".equals(type)){ //主界面消息通知
            notification = NotificationFactory.createNotification(10);
        }else if ("1101".equals(type)){ //资源分享
            notification = NotificationFactory.createNotification(11);
        }

        // 3. 保存消息数据
        if (notification != null && data != null) {
            // Every data entry is stored as a string extra. For example,
            // {"type":"601","data":{"user_name":"Li"}} yields a FanNotification whose title reads
            // user_name "Li". TaskResourceNotification ignores putExtra, so its data is dropped.
            for (Object obj : data.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                notification.putExtra((String) entry.getKey(), JsonUtils.getString(data, (String) entry.getKey()));
            }
        }

        // Null when the type is unknown or missing; an empty or missing data map still gives a
        // notification without extras.
        return notification;
    }
}
