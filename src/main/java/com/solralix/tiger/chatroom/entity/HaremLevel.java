/*
 * A level entry with its member cap, intimacy cost and experience threshold.
 */
package com.solralix.tiger.chatroom.entity;

public class HaremLevel extends UserType {
    public int topperson;// 分封个数上限
    public int level;
    public int costperson;// 多分封一人的亲密度损失，1-2分封免费不需要亲密度，3-4分封每个花费1亲密度，以此类推
    public long costexp;// 通过经验，本等级通过要求

}
