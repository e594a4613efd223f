/*
 * Stores app settings, tokens, unread-message counters and the signed-in user's profile in one
 * key-value Prefser store, and reads them back. Every accessor goes through instance(), which
 * creates the store on first use. Getters pass a default that is returned when the key was never
 * written. saveUser and getUser are a matched pair: the first splits a User into separate entries
 * and the second rebuilds a fresh User from them. Message counters use literal string keys, while
 * the other entries take their keys from SpKeyCode.
 */
package com.ralvovio.monster.util;

import com.github.pwittchen.prefser.library.rx2.Prefser;
import com.ralvovio.library.util.StringUtils;
import com.ralvovio.monster.base.App;
import com.ralvovio.monster.constant.code.SpKeyCode;
import com.ralvovio.monster.entity.user.User;

public class SPUtil {
    /**
     * Shared store for every method here; it stays null until the first instance() call.
     */
    private static Prefser prefser;

    /**
     * Builds the Prefser from App.instance on the first call, so App.instance must already be set
     * by then. Later calls return the same object.
     */
    public static Prefser instance(){
        if(prefser==null){
            prefser = new Prefser(App.instance);
        }
        return prefser;
    }

    public static void saveIsFirstStart(boolean isFirstStart){
        instance().put(SpKeyCode.INSTANCE.getFIRST_START(),isFirstStart);
    }

    /**
     * Defaults to true when nothing was saved, so a fresh install reports a first start until
     * saveIsFirstStart(false) is called.
     */
    public static boolean getFirshStart(){
        return instance().get(SpKeyCode.INSTANCE.getFIRST_START(),Boolean.class, true);
    }

    public static void saveToken(String token){
        instance().put(SpKeyCode.INSTANCE.getUSER_TOKEN(),token);
    }

    public static void saveDeviceToken(String device_token){
        instance().put(SpKeyCode.INSTANCE.getDEVICE_TOKEN(),device_token);
    }

    public static String getDeviceToken(){
        return instance().get(SpKeyCode.INSTANCE.getDEVICE_TOKEN(),String.class,"");
    }

    /**
     * Returns an empty string rather than null when no token is stored, so callers should test for
     * emptiness.
     */
    public static String getToken(){
        return instance().get(SpKeyCode.INSTANCE.getUSER_TOKEN(),String.class,"");
    }

    /**
     * -1 means no id is stored. saveUser writes this same key, so the result is whichever of
     * saveUserId or saveUser ran last.
     */
    public static long getUserId(){
        return instance().get(SpKeyCode.INSTANCE.getUser_Id(), Long.class, -1L);
    }

    public static void saveUserId(long userId){
        instance().put(SpKeyCode.INSTANCE.getUser_Id(), userId);
    }

    public static void saveDirectChat(boolean directChat){
        instance().put(SpKeyCode.INSTANCE.getFIRST_DIRECT(), directChat);
    }

    public static boolean getDirectChat(){
        // Defaults to true when the flag was never saved.
        return instance().get(SpKeyCode.INSTANCE.getFIRST_DIRECT(),Boolean.class, true);
    }

    /**
     * user must be non-null, because every field is read from it. The unconditional puts overwrite
     * earlier values. Emotional state, homepage background and signature are written only when
     * present, so an empty value leaves the previously stored one in place.
     */
    public static void saveUser(User user){
        instance().put(SpKeyCode.INSTANCE.getUser_Birthday(),user.getBirthday());
        instance().put(SpKeyCode.INSTANCE.getUser_Constellation(),user.getConstellation());
        instance().put(SpKeyCode.INSTANCE.getUser_Gender(),user.getGender());
        instance().put(SpKeyCode.INSTANCE.getUser_Name(),user.getName());
        instance().put(SpKeyCode.INSTANCE.getUser_Portrait(),user.getPortrait());
        instance().put(SpKeyCode.INSTANCE.getUser_Card(),user.isHasCreateCardInfo());
        instance().put(SpKeyCode.INSTANCE.getUser_Id(),user.getId());
        instance().put(SpKeyCode.INSTANCE.getChat_with_state(),user.getChatWithState());
        instance().put(SpKeyCode.INSTANCE.getUser_Identify(),user.getIdentity());
        instance().put(SpKeyCode.INSTANCE.getUser_vipTime(),user.getVipTime());
        // A null emotional state skips the write, so getUser keeps returning the older stored
        // value.
        if(user.getEmotionalState()!=null){
            instance().put(SpKeyCode.INSTANCE.getUser_emotional_state(),user.getEmotionalState());
        }
        if(!StringUtils.isEmpty(user.getHomepageBG())){
            instance().put(SpKeyCode.INSTANCE.getUser_homepage_background(),user.getHomepageBG());
        }
        if(!StringUtils.isEmpty(user.getSignature())){
            instance().put(SpKeyCode.INSTANCE.getUser_Signature(),user.getSignature());
        }
        // An empty frame path is stored as "" instead of being skipped, so a frame that was
        // removed is cleared. For example, a user whose dynamic frame is null overwrites an old
        // path with "".
        if(!StringUtils.isEmpty(user.getDynamicAvatarFrame())){
            instance().put(SpKeyCode.INSTANCE.getUser_Dynamic_path(),user.getDynamicAvatarFrame());
        }else {
            instance().put(SpKeyCode.INSTANCE.getUser_Dynamic_path(),"");
        }
        if(!StringUtils.isEmpty(user.getStillAvatarFrame())){
            instance().put(SpKeyCode.INSTANCE.getUser_Still_path(),user.getStillAvatarFrame());
        }else {
            instance().put(SpKeyCode.INSTANCE.getUser_Still_path(),"");
        }
        instance().put(SpKeyCode.INSTANCE.getAvatar_Frame_id(),user.getAvatarFrameId());
    }

    /**
     * Builds a new User from the stored entries and uses per-field defaults when a key is absent:
     * id and avatar frame id are -1, gender is 2, numbers are 0, strings are "" and the card flag
     * is false. User fields that saveUser never writes keep the User object's own defaults.
     */
    public static User getUser(){
        User user = new User();
        user.setBirthday(instance().get(SpKeyCode.INSTANCE.getUser_Birthday(),Long.class,0L));
        user.setConstellation(instance().get(SpKeyCode.INSTANCE.getUser_Constellation(),String.class,""));
        user.setGender(instance().get(SpKeyCode.INSTANCE.getUser_Gender(),Integer.class,2));
        user.setName(instance().get(SpKeyCode.INSTANCE.getUser_Name(),String.class,""));
        user.setPortrait(instance().get(SpKeyCode.INSTANCE.getUser_Portrait(),String.class,""));
        user.setSignature(instance().get(SpKeyCode.INSTANCE.getUser_Signature(),String.class,""));
        user.setEmotionalState(instance().get(SpKeyCode.INSTANCE.getUser_emotional_state(), String.class, ""));
        user.setHomepageBG(instance().get(SpKeyCode.INSTANCE.getUser_homepage_background(), String.class, ""));
        user.setHasCreateCardInfo(instance().get(SpKeyCode.INSTANCE.getUser_Card(),Boolean.class,false));
        user.setId(instance().get(SpKeyCode.INSTANCE.getUser_Id(),Long.class,-1L));
        user.setChatWithState(instance().get(SpKeyCode.INSTANCE.getChat_with_state(),Integer.class,0));
        user.setIdentity(instance().get(SpKeyCode.INSTANCE.getUser_Identify(),Integer.class,0));
        user.setVipTime(instance().get(SpKeyCode.INSTANCE.getUser_vipTime(),Long.class,0L));
        user.setDynamicAvatarFrame(instance().get(SpKeyCode.INSTANCE.getUser_Dynamic_path(),String.class,""));
        user.setStillAvatarFrame(instance().get(SpKeyCode.INSTANCE.getUser_Still_path(),String.class,""));
        user.setAvatarFrameId(instance().get(SpKeyCode.INSTANCE.getAvatar_Frame_id(),Long.class,-1L));
        return user;
    }

    /**
     * Each counter below uses a literal key and returns 0 when it was never saved. A get and its
     * save must use the same literal to stay paired.
     */
    public static int getATMsgCount(){
        return instance().get("receive_at_msg",Integer.class, 0);
    }

    public static void saveAtMsgCount(int count){
        instance().put("receive_at_msg",count);
    }

    public static int getCommentMsgCount(){
        return instance().get("receive_comment",Integer.class, 0);
    }

    public static void saveCommentMsgCount(int count){
        instance().put("receive_comment",count);
    }


    public static int getLikeMsgCount(){
        return instance().get("receive_like",Integer.class, 0);
    }

    public static void saveLikeMsgCount(int count){
        instance().put("receive_like",count);
    }

    public static int getRelationMsgCount(){
        return instance().get("receive_relation_apply",Integer.class, 0);
    }

    public static void saveRelationMsgCount(int count){
        instance().put("receive_relation_apply",count);
    }

    public static int getSystemMsgCount(){
        return instance().get("receive_system_msg",Integer.class, 0);
    }

    public static void saveSystemMsgCount(int count){
        instance().put("receive_system_msg",count);
    }

    public static int getBottleMsgCount(){
        return instance().get("receive_bottle_msg",Integer.class, 0);
    }

    public static void saveBottleMsgCount(int count){
        instance().put("receive_bottle_msg",count);
    }


    public static int getGiftMsgCount(){
        return instance().get("receive_gift_msg",Integer.class, 0);
    }

    public static void saveGiftMsgCount(int count){
        instance().put("receive_gift_msg",count);
    }


    /**
     * Reads the "receive_hey_msg" key that saveHeyMsgCount writes, even though the two method
     * names are spelled differently.
     */
    public static int getHayMsgCount(){
        return instance().get("receive_hey_msg",Integer.class, 0);
    }

    public static void saveHeyMsgCount(int count){
        instance().put("receive_hey_msg",count);
    }


    public static int getPMCount(){
        return instance().get("pm",Integer.class, 0);
    }

    public static void savePMCount(int count){
        instance().put("pm",count);
    }

    /**
     * The total is stored as its own entry and is not summed from the separate counters, so
     * callers must keep it in step themselves.
     */
    public static int getAllMsgCount(){
        return instance().get("all_msg_count",Integer.class, 0);
    }

    public static void saveAllMsgCount(int allMsgCount){
        instance().put("all_msg_count",allMsgCount);
    }

    public static void saveMiPushRegId(String regId){
        instance().put(SpKeyCode.INSTANCE.getMI_PUSH_REG_ID(),regId);
    }

    /**
     * Returns "" when no registration id has been saved.
     */
    public static String getMiPushRegId(){
        return instance().get(SpKeyCode.INSTANCE.getMI_PUSH_REG_ID(),String.class,"");
    }

    public static void saveCerId(long cerId){
        instance().put(SpKeyCode.INSTANCE.getMI_PUSH_CER_ID(),cerId);
    }

    /**
     * Returns -1 when saveCerId has never been called. Note that the getter and setter names
     * differ.
     */
    public static long getMiPushCerId(){
        return instance().get(SpKeyCode.INSTANCE.getMI_PUSH_CER_ID(),Long.class,-1L);
    }

    /**
     * Defaults to false when the setting was never stored.
     */
    public static boolean getPublishImageTip(){
        return instance().get(SpKeyCode.INSTANCE.getPublish_Image_No_Save_tip(),Boolean.class,false);
    }

    public static void savePublishImageTip(boolean show){
        instance().put(SpKeyCode.INSTANCE.getPublish_Image_No_Save_tip(),show);
    }

    /**
     * Defaults to false until saveChatHarassHint stores a value.
     */
    public static boolean getChatHarassHint(){
        return instance().get(SpKeyCode.INSTANCE.getChat_Harass_Hine(),Boolean.class,false);
    }

    public static void saveChatHarassHint(boolean show){
        instance().put(SpKeyCode.INSTANCE.getChat_Harass_Hine(),show);
    }

    public static void saveThemeMode(String name) {
        instance().put(SpKeyCode.INSTANCE.getTHEME_MODE(), name);
    }

    public static String getThemeMode() {
        // Returns "follow_system" when no theme name has been saved, so a fresh install gets that
        // mode until saveThemeMode is called.
        return instance().get(SpKeyCode.INSTANCE.getTHEME_MODE(),String.class,"follow_system");
    }
}
