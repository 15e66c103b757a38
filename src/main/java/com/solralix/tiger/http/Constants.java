/*
 * Collects, in one static holder, the backend endpoint addresses, local folder names, preference
 * keys and numeric result codes that the rest of the app refers to. Each endpoint is a final
 * String built once, during class initialization, by joining a fixed scheme, the host held in
 * DOMAIN and a fixed path, so every URL points at the same server. DOMAIN must already hold its
 * value when those joins run, so its declaration has to stay above every field that reads it. The
 * only method, getSettingSPName, builds a per-user preferences name from the app singleton each
 * time it is called.
 */
package com.solralix.tiger.http;

import com.solralix.tiger.SolraLixTigerApp;

public class Constants {
	
    /**
     * A final String set from a literal is a compile-time constant, so the compiler copies its
     * text into every class that reads it. After changing it, recompile those classes as well, or
     * they keep the old text.
     */
    public final static String EXTERNALFILEPATH = "beibei";

	// Both read the system property tiger.host ("host" or "host:port") when set.
	public static String DEVELOP_DOMAIN = System.getProperty("tiger.host", "203.0.113.10");
    public static String DOMAIN = System.getProperty("tiger.host", "backend.example");

	public static final String wechatURL= "http://"+Constants.DOMAIN+"/activity/shareActivity.json";
	
    /**
     * A literal int, so, as with EXTERNALFILEPATH, its value is inlined into calling classes and
     * changing it means recompiling them.
     */
    public static final int PRI_MEG_LENGTH = 140;
    /**
     * Because DOMAIN is not final, these concatenations are not compile-time constants. Callers
     * read them through Constants at run time and see whatever DOMAIN held when the class was
     * initialized.
     */
    public static final String UPDATEINFO = "https://"+Constants.DOMAIN+"/packagemanager/versionupdateinfo.json";
    public static final String LOGINURL = "https://"+Constants.DOMAIN+"/apiv2/mobilelogin.json";
    public static final String CREATEIMSI = "https://"+Constants.DOMAIN+"/beautyinit.json";
    /**
     * The scheme is written into each constant separately, so http and https endpoints sit side by
     * side on the same host. Switching one endpoint's scheme means editing only its string, since
     * nothing here derives the scheme from a setting.
     */
    public static final String PREPAREUPLOAD = "http://"+Constants.DOMAIN+"/apiv2/allinone.json";
    public static final String FEEDBACK = "https://" + Constants.DOMAIN + "/apiv2/feedback.json";
    
    public static final String REG 		 = "https://"+Constants.DOMAIN+"/regist/endreg.json";
    public static final String info 	 = "https://"+Constants.DOMAIN+"/new/info.json";
    public static final String USER_INFO = "https://"+Constants.DOMAIN+"/tag/getMyTag.json";
    public static final String OTHER_USERINFO = "https://"+Constants.DOMAIN+"/regist/info.json";
    public static final String CHECKEMAIL = "https://"+Constants.DOMAIN+"/ibeibei/checkEmail.json";
    public static final String getPmesToMeNew = "https://"+Constants.DOMAIN+"/newhome/getOfflineMessage.json";
    public static final String GETFRIENDINFO="https://"+Constants.DOMAIN+"/new/getInfo.json";
    public static final String ADDPRIVACY = "https://"+Constants.DOMAIN+"/pay/addPrivacy.json";
    public static final String SENDGIFT = "https://"+Constants.DOMAIN+"/payGift/sendGift.json";
    public static final String reGift = "https://"+Constants.DOMAIN+"/payGift/reGift.json";
    public static final String getPrivacys = "https://"+Constants.DOMAIN+"/pay/getPrivacys.json";
    public static final String payNewPri = "https://"+Constants.DOMAIN+"/new/payNewPri.json";
    public static final String shutup = "http://"+Constants.DOMAIN+"/authority/shutup.json";
    public static final String removeshutup = "http://"+Constants.DOMAIN+"/authority/removeshutup.json";
    public static final String getlimitStatus = "http://"+Constants.DOMAIN+"/authority/getstatus.json";
    public static final String isGiftAvilable = "http://"+Constants.DOMAIN+"/payGift/getGiftMensualStatus.json";
    public static final String addcomment = "https://"+Constants.DOMAIN+"/icomment/addcomment.json";
    public static final String afterFollowInfo = "http://"+Constants.DOMAIN+"/app/afterFlwInfo.json";
    /**
     * Some paths, like this one, have no .json suffix. Each path is sent exactly as written, so
     * adding or dropping a suffix here changes the request the server receives.
     */
    public static final String UTU_URL = "http://"+Constants.DOMAIN+"/utou/geturl";
    public static final String shareBoxRoom = "http://"+Constants.DOMAIN+"/boudoir/shareBoxRoom.json";
    public static final String shareptp = "http://"+Constants.DOMAIN+"/boudoir/shareptp.json";
    public static final String BUYCOIN = "https://"+Constants.DOMAIN+"/pay/rechargeVcoin.json";
    public static final String BUYVIP = "https://"+Constants.DOMAIN+"/pay/editVIP.json";
    public static final String BUYGIFT = "https://"+Constants.DOMAIN+"/payGift/sendGiftMensual.json";
    public static final String getAllGifts = "http://" + Constants.DOMAIN + "/payGift/getAllGifts.json";
    public static final String reGiftNew = "https://" + Constants.DOMAIN + "/payGift/returngift.json";
    public static final String getgiftstate = "http://" + Constants.DOMAIN + "/newhome/getgiftstate.json";
    public static final String setgiftstate = "https://" + Constants.DOMAIN + "/newhome/setgiftstate.json";
    public static final String getHonorInfo = "http://" + Constants.DOMAIN + "/newhome/getHonorInfo.json";
    public static final String attentionGirl = "http://" + Constants.DOMAIN + "/newhome/follow.json";
    public static final String getodayScores = "http://" + Constants.DOMAIN + "/score/getodayScores.json";
    public static final String getScoreDetail = "http://" + Constants.DOMAIN + "/score/getScoreDetailNew.json";
    public static final String payconvertuser = "https://" + Constants.DOMAIN + "/new/payconvertuser.json";
    public static final String payconvert = "https://" + Constants.DOMAIN + "/new/payconvert.json";
    public static final String getgift = "http://" + Constants.DOMAIN + "/rank/getgift.json";
    public static final String blackList = "http://" + Constants.DOMAIN + "/new/blackList.json";
    public static final String addtrends = "https://" + Constants.DOMAIN + "/trends/addtrends.json";
    public static final String getTrendsComm = "http://" + Constants.DOMAIN + "/trends/getTrendsComm.json";
    public static final String collTrends = "https://" + Constants.DOMAIN + "/trends/collTrends.json";
    public static final String trendsCommentome = "http://" + Constants.DOMAIN + "/icomment/getMyCommens.json";
    public static final String delTrends = "https://" + Constants.DOMAIN + "/trends/delTrends.json";
    public static final String seeControl = "http://" + Constants.DOMAIN + "/trends/seeControl.json";
    public static final String autoTrends = "http://" + Constants.DOMAIN + "/trends/autoTrends.json";
    public static final String getgiftTrends = "http://" + Constants.DOMAIN + "/trends/getgiftTrends.json";
    public static final String commitCover ="https://" + Constants.DOMAIN + "/tag/uploadBackPic.json";
    public static final String deletePhoto = "https://" + Constants.DOMAIN + "/privatealbum/deleteSiMi.json";
    public static final String setCover = "https://" + Constants.DOMAIN + "/paybeauty/albumCover.json";
    public static final String RESET_PASSWORD = "https://" + Constants.DOMAIN + "/user/forgetPassword.json";
    public static final String sinaLogin = "https://" + Constants.DOMAIN + "/user/sinaLoginNew.json";
    /**
     * The string already carries a query string after the path, so any further parameters a caller
     * appends must start with an ampersand, not a question mark. The expire figure is plain text
     * inside the string and is never parsed here.
     */
    public static final String qqlogin = "https://" + Constants.DOMAIN + "/user/qqLoginNew.json?expire=31536000&sessionType=castoken&ClientCharset=UTF-8";
    public static final String endReg = "https://"+Constants.DOMAIN+"/regist/endThird.json";
    public static final String sinaBind = "https://"+Constants.DOMAIN+"/user/sinaBind.json";
    /**
     * Uses the same fixed query string as qqlogin, but the two are separate literals, so editing
     * one leaves the other unchanged.
     */
    public static final String qqBind = "https://"+Constants.DOMAIN+"/user/qqBind.json?expire=31536000&sessionType=castoken&ClientCharset=UTF-8";
    public static final String playTrendSound = "http://" + Constants.DOMAIN + "/trends/playTrendSound.json";
    public static final String getgifts = "http://" + Constants.DOMAIN + "/payGift/getgifts.json";
    public static final String joinActivity = "http://" + Constants.DOMAIN + "/activity/joinActivity.json";
    public static final String getVarr = "https://" + Constants.DOMAIN + "/version/getVarrNew.json";
    public static final String saveGiftSound = "http://" + Constants.DOMAIN + "/payGift/saveGiftSound";
    
    public static final String GETCHAT = "https://"+Constants.DOMAIN+"/qun/getChat.json"; 
    public static final String SENDCHAT = "https://"+Constants.DOMAIN+"/qun/sendChat.json";
    public static final String QUNINFO = "http://"+Constants.DOMAIN+"/qun/getQunInfo.json";
    public static final String EditQunInfo = "https://"+Constants.DOMAIN+"/qun/editQunInfo.json";
    public static final String MEMBERS = "https://"+Constants.DOMAIN+"/qun/getMembersList.json";
    public static final String EditMembers = "https://"+Constants.DOMAIN+"/qun/editMembers.json";
    public static final String AskInAndUpChat = "https://"+Constants.DOMAIN+"/qun/askInChat.json";
    public static final String dissolveQun = "https://"+Constants.DOMAIN+"/qun/dissolveQun.json";
    public static final String EditAskMembers = "https://"+Constants.DOMAIN+"/qun/editAskMembers.json";
    public static final String CheckInChat = "http://"+Constants.DOMAIN+"/qun/checkInChat.json";
    public static final String GetSignRule = "http://"+Constants.DOMAIN+"/qun/getSignRuleNew.json";
    public static final String EditSign = "https://"+Constants.DOMAIN+"/qun/editSign.json";
    public static final String GetQmessage = "http://"+Constants.DOMAIN+"/qun/getQmessage.json";
    public static final String GetMembers = "https://"+Constants.DOMAIN+"/qun/getMembersNew.json";
    public static final String getQunLevel = "http://"+Constants.DOMAIN+"/qun/getLevelRule.json";
    public static final String getActiveGroup = "http://"+Constants.DOMAIN+"/newhome/getActiveGroup.json";
    public static final String searchGirl_New = "https://"+Constants.DOMAIN+"/newlead/searchGirlNew.json";
    public static final String BindPushInfo = "https://"+Constants.DOMAIN+"/user/bindPushInfo.json";
    public static final String SET_PSERSON_QUN = "https://"+Constants.DOMAIN+"/qun/psersonset.json";
    public static final String shareTask = "http://"+Constants.DOMAIN+"/missionaward/shareTask.json";
    public static final String getRelation = "https://"+Constants.DOMAIN+"/primessage/getRelation.json";
    /**
     * Holds the same text as REPORT further down. The two are independent fields, so a path change
     * on the server has to be applied to both.
     */
    public static final String userReport = "http://" + Constants.DOMAIN + "/tag/userReport";
    public static final String getTopices = "http://" + Constants.DOMAIN + "/beiwo/getTopices.json";
    public static final String getTopicDetails =  "http://" + Constants.DOMAIN + "/beiwo/getTopicDetailsNew.json";
    public static final String getOldTopicDetails = "http://" + Constants.DOMAIN + "/beiwo/getTopicDetails.json";

    
    public static final String delTopic = "https://" + Constants.DOMAIN + "/beiwo/delTopic.json";
    public static final String delTopicDetail = "https://" + Constants.DOMAIN + "/beiwo/delTopicDetail.json";
    public static final String beiwoFeedback = "http://" + Constants.DOMAIN + "/beiwo/feedback.json";
    public static final String addTopic = "https://" + Constants.DOMAIN + "/beiwo/addTopicNew.json";
    public static final String editTopic = "https://" + Constants.DOMAIN + "/beiwo/editTopic.json";
    public static final String addTopicDetail ="https://" + Constants.DOMAIN + "/beiwo/addTopicDetail.json";
    public static final String editTopicDetail = "https://" + Constants.DOMAIN + "/beiwo/editTopicDetail.json";
    public static final String getOldPlates = "http://" + Constants.DOMAIN + "/beiwo/getOldTopics.json";
    public static final String getMyQuns = "http://" + Constants.DOMAIN + "/qun/getMyQuns.json";
    
    
    public static final String shareTopic = "http://" + Constants.DOMAIN + "/beiwo/shareTopic.json";
    public static final String getPlates = "http://" + Constants.DOMAIN + "/beiwo/getPlatesNew.json";
    public static final String getReply = "http://" + Constants.DOMAIN + "/beiwo/getReply.json";
    public static final String getReplyDetail = "http://" + Constants.DOMAIN + "/beiwo/getReplyDetail.json";
    public static final String joinBW = "https://" + Constants.DOMAIN + "/beiwo/joinBW";
    public static final String exitbw = "https://" + Constants.DOMAIN + "/beiwo/exitbw.json";
    public static final String getmembers = "http://" + Constants.DOMAIN + "/beiwo/getmembers.json";
    // 卧底
    public static final String WODI_GETGAMELIST = "http://" + Constants.DOMAIN + "/spy/getGameList.json";
    public static final String WODI_CREATEGAME = "https://" + Constants.DOMAIN + "/spy/createGame.json";
    public static final String WODI_JOINGAME = "https://" + Constants.DOMAIN + "/spy/joinGame.json";
    public static final String WODI_GETCHAT = "http://" + Constants.DOMAIN + "/spy/getChat.json";
    public static final String WODI_ADDCHAT = "https://" + Constants.DOMAIN + "/spy/addChat.json";
    public static final String WODI_GETUSERS = "http://" + Constants.DOMAIN + "/spy/getUsers.json";
    public static final String WODI_GAME_VOTE = "https://" + Constants.DOMAIN + "/spy/gameVote.json";
    public static final String WODI_OUTGAME = "https://" + Constants.DOMAIN + "/spy/outgame.json";
    public static final String WODI_GETGAMEUSERS = "http://" + Constants.DOMAIN + "/spy/getGameUsers.json";

    //心动 tinder
    public static final String TINDER_CHOOSE = "https://" + Constants.DOMAIN + "/card/choose.json";
    public static final String TINDER_MYCARDS = "http://" + Constants.DOMAIN + "/card/myCards.json";
    public static final String TINDER_CHOOSE_ME = "http://" + Constants.DOMAIN + "/card/viewChooseMe.json";
    public static final String TINDER_GET_MEEETS = "http://" + Constants.DOMAIN + "/card/getMeets.json";
    public static final String TINDER_CARDS = "http://" + Constants.DOMAIN + "/card/getCards.json";
    public static final String TINDER_SEARCH = "http://" + Constants.DOMAIN + "/card/setting.json";
    public static final String NEWLEAD_MEETS = "http://" + Constants.DOMAIN + "/newhome/meets.json";
    public static final String NEWLEAD_GETUSERHOME = "https://" + Constants.DOMAIN + "/newhome/newGetUserHome.json";
    public static final String NEWLEAD_GETMYPAGE = "http://" + Constants.DOMAIN + "/newhome/getMyPage";
    public static final String NEWLEAD_CREATEQUNS = "https://" + Constants.DOMAIN + "/qun/createQuns.json";
    public static final String NEWLEAD_GETTRENDSINFONEW = "http://" + Constants.DOMAIN + "/trends/getTrendsInfoNew.json";
    public static final String NEWLEAD_MY_FRIENDS = "http://" + Constants.DOMAIN + "/newhome/myFriends.json";
    public static final String REGIST_HOBBY = "https://" + Constants.DOMAIN + "/regist/getMyHobby.json";
    public static final String REGIST_INFO = "https://" + Constants.DOMAIN + "/regist/getMyInfo.json";
    public static final String REGIST_CAREER = "https://" + Constants.DOMAIN + "/regist/getMyCareer.json";
    public static final String REGIST_EDIT_INFO = "https://" + Constants.DOMAIN + "/regist/editMyInfo.json";
    public static final String GETBLACKLIST = "http://" + Constants.DOMAIN + "/new/getBlackList.json";

    public static final String REG_ADDPICLAST = "https://" + Constants.DOMAIN + "/pay/addpiclast.json";
    public static final String updateHeadface = "https://" + Constants.DOMAIN + "/user/updateHeadface.json";
    public static final String getMorePics = "http://" + Constants.DOMAIN + "/newhome/getMorePics.json";
    public static final String getFriendTrends = "http://" + Constants.DOMAIN + "/trends/getFriendTrends.json";

    public static final String UNKNOW_SEND_CHAT = "https://" + Constants.DOMAIN + "/unknown/sendChat.json";
    public static final String UNKNOW_GET_RANDOM = "http://" + Constants.DOMAIN + "/unknown/getRandom.json";
    public static final String UNKNOW_GET_USERINFO = "http://" + Constants.DOMAIN + "/unknown/getUserInfo.json";

    public static final String HOME_MyGroup = "http://" + Constants.DOMAIN + "/newhome/getMyGroup";
    public static final String VIPFUNCTIONS = "http://" + Constants.DOMAIN + "/newhome/getvipgood.json";
    public static final String USER_MSG_INFO = "http://" + Constants.DOMAIN + "/card/getMeetPair.json";
    public static final String MY_NSET_LASTEST_TOPICS = "http://" + Constants.DOMAIN + "/beiwo/getlastopics.json";
    public static final String CREATE_MY_NEST = "https://" + Constants.DOMAIN + "/beiwo/foundBW";
    public static final String GET_MY_TOPICS = "http://" + Constants.DOMAIN + "/beiwo/getMyTopics.json";
    public static final String MY_CREATION = "http://" + Constants.DOMAIN + "/beiwo/getMyCreated.json";
    /**
     * Builds the same URL as getmembers above. Each comes from its own run-time concatenation, so
     * they are two distinct String objects and must be compared with equals, never with ==.
     */
    public static final String MY_SUPPORTERS = "http://" + Constants.DOMAIN + "/beiwo/getmembers.json";
    public static final String EIDT_MY_NEST = "https://" + Constants.DOMAIN + "/beiwo/editbw";
    public static final String REMOVE_MY_NEST_MEMBERS = "https://" + Constants.DOMAIN + "/beiwo/delBWUser";
    public static final String THANKS_ALL = "https://" + Constants.DOMAIN + "/payGift/batchRegifts.json";
    public static final String PICK_CONCH = "http://" + Constants.DOMAIN + "/trends/getRandomTrends.json";
    public static final String meetRank = "http://" + Constants.DOMAIN + "/newhome/meetRank.json";
    public static final String GONG_ZHAOMU = "http://" + Constants.DOMAIN + "/qun/groupRecommend";
    public static final String ACTIVE_HAREM = "http://" + Constants.DOMAIN + "/rank/active.json";
    public static final String TOP_POPULAR_AN_HOUR = "http://" + Constants.DOMAIN + "/rank/getmlHourRank.json";
    public static final String TOP_POPULAR_ONE_WEEK = "http://" + Constants.DOMAIN + "/rank/getmlWeekRank.json";
    public static final String NEW_TOP_POPULAR_ONE_WEEK = "http://" + Constants.DOMAIN + "/rank/getmlNewUserWeekRank.json";

    //抢亲 Qiangqin 
    public static final String QiangQin_Get_Users = "http://" + Constants.DOMAIN + "/qqin/getUsers.json";
    public static final String QIANGQIN_RECORDS = "http://" + Constants.DOMAIN + "/qqin/getRecords.json";
    public static final String ONE_QIANGQIN_RECORD_RANKING = "http://" + Constants.DOMAIN + "/qqin/getRecordetail.json";
    public static final String DO_QIANGQIN = "https://" + Constants.DOMAIN + "/qqin/choose.json";
    public static final String DELETE_TREND_COMMENT = "https://" + Constants.DOMAIN + "/trends/delTrendsComm";
    public static final String REPORT = "http://" + Constants.DOMAIN + "/tag/userReport";
    public static final String LUNXUN = "http://" + Constants.DOMAIN + "/qqin/getResult.json";

    //活动
    public static final String gactIndex = "http://"+Constants.DOMAIN+"/gact/gactIndex.json";
    public static final String gactgirlInfo = "http://"+Constants.DOMAIN+"/gact/girlInfo.json";
    public static final String godGameJoin = "http://"+Constants.DOMAIN+"/gact/join.json";
    public static final String gactInfo = "http://"+Constants.DOMAIN+"/gact/gactInfo.json";
    
    public static final String GODDESS_SEARCH = "http://" + Constants.DOMAIN + "/gact/seachGirl.json";
    public static final String MY_RECORDS = "http://" + Constants.DOMAIN + "/gact/mygactDetail.json";
    public static final String TOP_GAME_AREA_GIRLS = "http://" + Constants.DOMAIN + "/gact/girlRank.json";
    public static final String TOP_GAME_AREA_BOYS = "http://" + Constants.DOMAIN + "/gact/boyRank.json";
    public static final String GAME_SHARE = "http://" + Constants.DOMAIN + "/gact/share.json";
    /**
     * Equal in content to shareTopic. As with the other repeated paths, a server-side rename must
     * be made in both fields.
     */
    public static final String BEIWO_SHARE = "http://" + Constants.DOMAIN + "/beiwo/shareTopic.json";
    
     //动态喜欢列表
    public static final String TRENDS_LIKE_LIST = "http://" + Constants.DOMAIN + "/trends/getMoreColls.json";
    public static final String getCollDetail = "http://" + Constants.DOMAIN + "/trends/getCollDetail.json";
    /**
     * Has the same content as TRENDS_LIKE_LIST a few fields up. Editing one does not update the
     * other.
     */
    public static final String getMoreColls = "http://" + Constants.DOMAIN + "/trends/getMoreColls.json";
    public static final String INTERESETED_LIST = "http://" + Constants.DOMAIN + "/newhome/mood.json";
    //搜索后宫
    public static final String seachQun = "http://" + Constants.DOMAIN + "/qun/seachQun.json";
    public static final String CREATE_HAREM_RULES = "http://" + Constants.DOMAIN + "/qun/getCreateRule.json";
    //获取后宫等级信息
    public static final String HAREM_LEVEL_INFO = "http://" + Constants.DOMAIN + "/qun/getQunNowLevel.json";
    //录入留存数据用
    public static final String retentionTime = "http://" + Constants.DOMAIN + "/retentionTime.php";
    
    //获取名片信息
    public static final String cardGetMyInfo = "http://" + Constants.DOMAIN + "/card/getMyInfo.json";
    
    //心动编辑个人宣言
    public static final String cardupdateIntro = "https://" + Constants.DOMAIN + "/card/updateIntro.json";
    
    //获取XMPP服务器
    public static final String GET_XMPP_SERVER = "https://"+Constants.DOMAIN+"/new/getXmpp.json";
    
    //获取离线私信
    public static final String getOfflinePri = "https://"+Constants.DOMAIN+"/primessage/getOfflinePri.json";
    
    //获取用户信息
    public static final String GET_STRANGER_INFO= "https://"+Constants.DOMAIN+"/newhome/getUsersInfo.json";
    
    //获取上次游戏的基本信息
    public static final String GET_SHANGCI_INFO= "https://"+Constants.DOMAIN+"/hgame/getSCInfo.json";
    
    //设置奖励信息
    public static final String START_GIVE_PEOPLE= "https://"+Constants.DOMAIN+"/hgame/setAwardInfo.json";
    
    //获取游戏列表
    public static final String GET_H5_GAMES= "https://"+Constants.DOMAIN+"/newlead/getHtmlMeets.json";
    
    //获取达人的游戏礼物个数
    public static final String getGameGift= "https://"+Constants.DOMAIN+"/hgame/getGameGift.json";
    
    //分享H5游戏
    public static final String SHARE_H5_GAME= "http://"+Constants.DOMAIN+"/hgame/shareHtmlGame.json";
    
    //同意邀请加入后宫
    public static final String agreeInvite= "https://"+Constants.DOMAIN+"/qun/agreeInvite.json";
    
    //获取后宫达人设置
    public static final String GET_HAREM_DAKA= "https://"+Constants.DOMAIN+"/qun/getBigShot";

    //设置后宫达人
    public static final String SET_HAREM_DAKA= "https://"+Constants.DOMAIN+"/qun/setBigShot";
    
    //搜索后宫成员
    public static final String SEARCH_HAREM_FRIENDS= "https://"+Constants.DOMAIN+"/newhome/seachFriends.json";

    //邀请新成员加入后宫
    public static final String INVITE_NEW_HAREM_MEMBERS= "https://"+Constants.DOMAIN+"/qun/inviteIncome.json";

    //获取后宫所有成员  包括已经打卡的成员
    public static final String GET_ALL_MEMBERS_WITH_DAKA= "https://"+Constants.DOMAIN+"/qun/getAllSetBigShot";

    //获取达人列表
    public static final String bigShots= "https://"+Constants.DOMAIN+"/newhome/bigShots.json";
    
    //分享到微信的统计
    public static final String ANALYSIS_SHARE_WEXIN= "https://"+Constants.DOMAIN+"/hgame/share2weiChat.json";
    public static final String GET_HAREM_TAGS= "https://"+Constants.DOMAIN+"/qun/getQTags";
    public static final String getQunByTag= "https://"+Constants.DOMAIN+"/qun/getQunByTag";
    public static final String getTagsQun= "https://"+Constants.DOMAIN+"/qun/getTagsQun";
    public static final String SET_HAREM_TAGS= "https://"+Constants.DOMAIN+"/qun/setQTags";
    public static final String ADD_NEW_HAREM_TAG= "https://"+Constants.DOMAIN+"/qun/addQTags";
    public static final String searchQunByTag= "https://"+Constants.DOMAIN+"/qun/searchQunByTag";
    
    
    public static final String getHtmlMeetsTab= "https://"+Constants.DOMAIN+"/newlead/getHtmlMeetsTab.json";
    public static final String getHgameRank= "https://"+Constants.DOMAIN+"/rank/getHgameRank.json";
    public static final String getHtmlMeetsTabNew= "https://"+Constants.DOMAIN+"/newlead/getHtmlMeetsTabNew.json";
    public static final String seachApp= "https://"+Constants.DOMAIN+"/app/seachApp.json";
    
    public static final String NEW_HOME= "https://"+Constants.DOMAIN+"/newhome/indexNew.json";
    public static final String NEW_HOME_TIMELINE= "https://"+Constants.DOMAIN+"/newhome/indexTrends.json";
    public static final String GET_ALL_JOINED_QUN= "https://"+Constants.DOMAIN+"/newhome/getAllQunInfo.json";
    public static final String getmyin= "http://" + Constants.DOMAIN + "/beiwo/getmyin.json";
    /**
     * From here down, the folder and key names are literal compile-time constants that contain no
     * host. Unlike the URLs above, they are inlined into calling classes and do not depend on
     * tiger.host.
     */
    public final static String EXTERCOVERPATH = "moi123456aestd";
    public final static String EXTERNALIMAGEPATH = "image";
    public static final String EXTERNALMEDIAPATH = "media";
    public static final String SPKEY_UPLOADDOWNLOAD_SETTING = "updown";
    /**
     * The three values 0, 1 and 2 are distinct compile-time constants, so code can tell them apart
     * with == and can use them directly as switch case labels.
     */
    public static final int UPLOADDOWNLOAD_ALWAYS = 0;
    public static final int UPLOADDOWNLOAD_WIFI_ONLY = 1;
    public static final int UPLOADDOWNLOAD_WIFI_3G = 2;

    public static final String CONTINUEUPLOAD = "/upload/v2/getupload.json";
    public final static String EXTERNALPICPATH = "pictemp";
    public final static String EXTERNALPHOTOPATH = "beibeiPhoto";
    /**
     * The int codes in this group are compile-time constants, so they are inlined into callers and
     * can serve as switch case labels. Their values differ from one another, so a switch over all
     * of them has no duplicate labels.
     */
    public static final int PULL_BACK = 400;
    public static final int RC_FAIL_SHUTUP = 401;
    public static final int RC_FAIL_ASTRICT = 402;
	/**
	 * The set is sparse: only 400, 401, 402, 407, 411 and 413 are defined. Any other number a
	 * caller compares against these fields matches none of them and needs its own handling.
	 */
	public static final int NOT_IN_QUN = 407;
	public static final int TOKEN_INVALID = 411; 
    public static final int TOKEN_DEL_TOPIC = 413;

    /**
     * Builds the name on every call instead of caching it, so the result follows whatever getMuid
     * returns at that moment, and a change of muid gives a different name from the same call.
     * Example: a muid of 42 gives setting42.
     */
    public static String getSettingSPName(){
        // If getMuid ever returned null, Java string concatenation would produce settingnull
        // instead of throwing, so a missing id would quietly map to one shared name.
        return "setting" + SolraLixTigerApp.getInstance().getMuid();
    }
}
