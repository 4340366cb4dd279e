/*
 * Plain data holder for one activity: its identity, group, creator, descriptive text, timing
 * values, mode flags, counters and a list of RaffleTicket entries. Each field is private and
 * exposed through a matching getter and setter that read or assign it directly, with no validation
 * or copying. Field and accessor names are in snake_case, and the class has no serialization
 * annotations, so each field's own name is its key for any name-based mapping.
 */
package com.evvilio.network.response.data;

import java.util.List;

public class ActivityData {
    private String aid;
    private String group_id;
    private String pic;
    private String activity_name;
    private String activity_describe;
    /**
     * The four timing fields are boxed Long, so a missing value stays null and does not become 0;
     * callers must check for null before unboxing.
     */
    private Long activity_deadline;//活动截止时间
    private Long apply_deadline;//报名截止时间
    private Long vote_starttime;//投票开始时间
    private Long vote_deadline;//投票截止时间

    /**
     * The mode and count fields are primitive int, so absent values read as 0; their meanings are
     * not defined in this class.
     */
    private int vote_number;
    private int invite_mode;
    private int ticket_mode;
    private int contribute_mode;
    private int activity_mode;
    /**
     * getTickets returns this same list instance, so changes made through it alter this object.
     */
    private List<RaffleTicket> tickets;
    private String creator_avatar;
    private String creator_uid;
    private String creator_nickname;
    private String group_name;
    private String activity_rule;
    /**
     * Held as an int, not a boolean; getIs_apply and isIs_apply both return it unchanged.
     */
    private int is_apply;
    /**
     * Server time is a String while the deadline fields are Long, so comparing them needs a
     * conversion first.
     */
    private String server_time;//服务器当前时间
    private int story_num;
    private int member_num;//总人数
    private String sponsor;//主办单位

    /**
     * Returns the boxed value, which may be null.
     */
    public Long getActivity_deadline() {
        return activity_deadline;
    }

    public String getActivity_describe() {
        return activity_describe;
    }

    public int getActivity_mode() {
        return activity_mode;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public String getActivity_rule() {
        return activity_rule;
    }

    public String getAid() {
        return aid;
    }

    public Long getApply_deadline() {
        return apply_deadline;
    }

    public int getContribute_mode() {
        return contribute_mode;
    }

    public String getCreator_avatar() {
        return creator_avatar;
    }

    public String getCreator_nickname() {
        return creator_nickname;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getInvite_mode() {
        return invite_mode;
    }

    public int getIs_apply() {
        return is_apply;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getPic() {
        return pic;
    }

    public String getServer_time() {
        return server_time;
    }

    public String getSponsor() {
        return sponsor;
    }

    public int getStory_num() {
        return story_num;
    }

    public int getTicket_mode() {
        return ticket_mode;
    }

    /**
     * Returns the stored list itself, not a copy, and it may be null.
     */
    public List<RaffleTicket> getTickets() {
        return tickets;
    }

    public Long getVote_deadline() {
        return vote_deadline;
    }

    public int getVote_number() {
        return vote_number;
    }

    public Long getVote_starttime() {
        return vote_starttime;
    }

    /**
     * Returns the same int as getIs_apply, despite the "is" prefix.
     */
    public int isIs_apply() {
        return is_apply;
    }

    /**
     * The setters assign values directly and check neither range nor order, so nothing here
     * enforces any sequence between the apply, vote and activity deadlines.
     */
    public void setActivity_deadline(Long activity_deadline) {
        this.activity_deadline = activity_deadline;
    }

    public void setActivity_describe(String activity_describe) {
        this.activity_describe = activity_describe;
    }

    public void setActivity_mode(int activity_mode) {
        this.activity_mode = activity_mode;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public void setActivity_rule(String activity_rule) {
        this.activity_rule = activity_rule;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setApply_deadline(Long apply_deadline) {
        this.apply_deadline = apply_deadline;
    }

    public void setContribute_mode(int contribute_mode) {
        this.contribute_mode = contribute_mode;
    }

    public void setCreator_avatar(String creator_avatar) {
        this.creator_avatar = creator_avatar;
    }

    public void setCreator_nickname(String creator_nickname) {
        this.creator_nickname = creator_nickname;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public void setInvite_mode(int invite_mode) {
        this.invite_mode = invite_mode;
    }

    public void setIs_apply(int is_apply) {
        this.is_apply = is_apply;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setServer_time(String server_time) {
        this.server_time = server_time;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public void setStory_num(int story_num) {
        this.story_num = story_num;
    }

    public void setTicket_mode(int ticket_mode) {
        this.ticket_mode = ticket_mode;
    }

    /**
     * Stores the caller's list reference; later changes to that list show through getTickets.
     */
    public void setTickets(List<RaffleTicket> tickets) {
        this.tickets = tickets;
    }

    public void setVote_deadline(Long vote_deadline) {
        this.vote_deadline = vote_deadline;
    }

    public void setVote_number(int vote_number) {
        this.vote_number = vote_number;
    }

    public void setVote_starttime(Long vote_starttime) {
        this.vote_starttime = vote_starttime;
    }

    /**
     * Lists every field; tickets is rendered through the list's own toString.
     */
    @Override
    public String toString() {
        return "ActivityData{" +
                "aid='" + aid + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pic='" + pic + '\'' +
                ", activity_name='" + activity_name + '\'' +
                ", activity_describe='" + activity_describe + '\'' +
                ", activity_deadline=" + activity_deadline +
                ", apply_deadline=" + apply_deadline +
                ", vote_starttime=" + vote_starttime +
                ", vote_deadline=" + vote_deadline +
                ", vote_number=" + vote_number +
                ", invite_mode=" + invite_mode +
                ", ticket_mode=" + ticket_mode +
                ", contribute_mode=" + contribute_mode +
                ", activity_mode=" + activity_mode +
                ", tickets=" + tickets +
                ", creator_avatar='" + creator_avatar + '\'' +
                ", creator_uid='" + creator_uid + '\'' +
                ", creator_nickname='" + creator_nickname + '\'' +
                ", group_name='" + group_name + '\'' +
                ", activity_rule='" + activity_rule + '\'' +
                ", is_apply=" + is_apply +
                ", server_time='" + server_time + '\'' +
                ", story_num=" + story_num +
                ", member_num=" + member_num +
                ", sponsor='" + sponsor + '\'' +
                '}';
    }
}
