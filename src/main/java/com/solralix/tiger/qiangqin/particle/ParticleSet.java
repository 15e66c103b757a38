/*
 * Builds batches of Particle objects in one shared list. addParticle creates n particles with
 * random velocities and start heights, all with radius 1 and the same start time, and getColor
 * picks each particle's drawable from its index in the batch.
 */
package com.solralix.tiger.qiangqin.particle;

import com.solralix.tiger.R;

import java.util.ArrayList;

/**
 * 一组粒子
 */
public class ParticleSet {
    ArrayList<Particle> particleSet = new ArrayList<Particle>();

    public void addParticle(int n, double startTime){
        for(int i = 0; i < n; i++){
            int color = getColor(i); //颜色
            // Vertical speed falls in [-30, -20) and horizontal speed in (-10, 10]. startX is
            // fixed at 160, and startY lies in (90, 100], which the int cast truncates to 90..100.
            double verticalVelocity = -30+10*Math.random();  //竖直方向上的速度
            double horizontalVelocity = 10-20*Math.random();  //水平方向上的速度
            int startX = 160, //起始横坐标
                    startY = (int)(100-10*Math.random()); //起始竖坐标
            Particle particle = new Particle(color, 1, verticalVelocity, horizontalVelocity, startX, startY, startTime);
            particleSet.add(particle);
        }
    }

    /**
     * 根据粒子位置，选取drawable粒子
     *
     * @param position 粒子位置
     * @return drawable粒子
     */
    public int getColor(int position) {
        // Cycles through six drawables by position % 6; for example, position 7 gives 1 and so
        // hua_3. The initial hua_1 is returned only through default, which a negative position
        // reaches, since -1 % 6 is -1.
        int particleRes = R.drawable.qiangqin_hua_1;
        switch (position % 6) {
            case 0:
                particleRes = R.drawable.qiangqin_hua_2;
                break;
            case 1:
                particleRes = R.drawable.qiangqin_hua_3;
                break;
            case 2:
                particleRes = R.drawable.qiangqin_hua_4;
                break;
            case 3:
                particleRes = R.drawable.qiangqin_hua_5;
                break;
            case 4:
                particleRes = R.drawable.qiangqin_hua_6;
                break;
            case 5:
                particleRes = R.drawable.qiangqin_hua_7;
                break;
            default:
                break;
        }
        return particleRes;
    }
}
