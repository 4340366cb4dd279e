/*
 * Plain holder of user and staff profile fields, with no logic. gender is a primitive int, so an
 * absent value reads as 0. staff_position is an Integer and can stay null.
 */
package com.evvilio.network.param;

public class UserInfoParam {

    /**
     * 店员入职时间
     */
    public String staff_hiredate;
    /**
     * 店员
     */
    public String staff_name;

    /**
     * 从属店铺信息
     */
    public Long mch_id;
    /**
     * mch_sn and mch_name sit beside mch_id and, like it, are plain public fields.
     */
    public String mch_sn;
    public String mch_name;
    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 用户性别
     */
    public int gender;


    /**
     * 店员生日
     */

    public String staff_birthday;
    /**
     * 地域
     */
    public String region;

    /**
     * 用户个性化签名
     */
    public String signature;

    /**
     *  店员编号
     * */
    public String staff_sn;

    /**
     *  店员性别
     * */
    public String staff_sex;

    /**
     *  店员岗位
     * */
    public Integer staff_position;

    /**
     * 店员头像
     */
    public String staff_pics;



}
