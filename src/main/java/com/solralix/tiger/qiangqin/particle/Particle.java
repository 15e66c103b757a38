/*
 * Holds one particle's state: a drawable resource id in color, a radius, vertical and horizontal
 * velocities, a start point and start time, and a current position x, y.
 */
package com.solralix.tiger.qiangqin.particle;

/**
 * A micro particle in particle system
 */
public class Particle {
    int color;  //颜色
    int r;
    double ver_v,  //竖直方向上速度
            hor_v;  //水平方向上速度

    int startX, //起始横坐标
            startY, //起始竖坐标
            x,
            y;  //位移后所处的位置


    double startTime;    //开始时间

    public Particle(int color, int radius, double verticalVelocity, double horizontalVelocity, int startX, int startY, double startTime) {
        this.color = color;
        this.r = radius;
        this.ver_v = verticalVelocity;
        this.hor_v = horizontalVelocity;
        this.startX = startX;
        this.startY = startY;
        // The current position begins at the start point, so before any displacement x and y equal
        // startX and startY.
        x = startX;
        y = startY;
        this.startTime = startTime;
    }
}
