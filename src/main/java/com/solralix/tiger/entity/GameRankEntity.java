/*
 * Holds the display settings of one ranking entry (name, two links, two button labels, countdown,
 * rule, reward, title, app id) and converts them into a RankGroup through getRankGroup. Only
 * getRankGroup carries logic; the rest are plain accessors, some of them final so a subclass
 * cannot override them.
 */
package com.solralix.tiger.entity;

public class GameRankEntity {
    private String name;

    private String url1;

    private String url2;

    private String btn1;

    private String btn2;

    private String countDown;

    private String hname;

    private String hurl;

    private String chaturl;

    /**
     * A missing appid stays 0 and is copied into the RankGroup as 0.
     */
    private int appid;

    private String rule;

    private String reward;

    private String title;

    private String exInfo;

    public final int getAppid() {
        return appid;
    }

    public final String getBtn1() {
        return btn1;
    }

    public final String getBtn2() {
        return btn2;
    }

    public final String getChaturl() {
        return chaturl;
    }

    public String getCountDown() {
        return countDown;
    }

    public final String getExInfo() {
        return exInfo;
    }

    public String getHname() {
        return hname;
    }

    public String getHurl() {
        return hurl;
    }

    public final String getName() {
        return name;
    }

    /**
     * Builds a new RankGroup on every call, so changes to the result never reach this entity. It
     * reads the fields directly, not through the getters, so a subclass override of a non-final
     * getter does not change what is copied. url1 goes to setUrl and url2 to setUrl2, while
     * chaturl and exInfo are not copied at all.
     */
    public RankGroup getRankGroup() {
        RankGroup group = new RankGroup();

        group.setName(name);
        // Type and icon are fixed values, the same for every entity regardless of its fields.
        group.setType(2);
        group.setIcon(999);
        group.setUrl(url1);
        group.setUrl2(url2);

        group.setBtn1(btn1);
        group.setBtn2(btn2);
        group.setTitle(title);
        group.setRule(rule);
        group.setReward(reward);
        group.setCountDown(countDown);
        group.setHname(hname);
        group.setHurl(hurl);
        group.setAppid(appid);

        return group;

    }

    public String getReward() {
        return reward;
    }

    public String getRule() {
        return rule;
    }

    public String getTitle() {
        return title;
    }

    public final String getUrl1() {
        return url1;
    }

    public final String getUrl2() {
        return url2;
    }

    public final void setAppid(int appid) {
        this.appid = appid;
    }

    public final void setBtn1(String btn1) {
        this.btn1 = btn1;
    }

    public final void setBtn2(String btn2) {
        this.btn2 = btn2;
    }

    public final void setChaturl(String chaturl) {
        this.chaturl = chaturl;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public final void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setHname(String hname) {
        this.hname = hname;
    }

    public void setHurl(String hurl) {
        this.hurl = hurl;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl1(String url1) {
        this.url1 = url1;
    }

    public final void setUrl2(String url2) {
        this.url2 = url2;
    }
}
