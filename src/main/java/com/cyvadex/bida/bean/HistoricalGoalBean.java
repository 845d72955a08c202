package com.cyvadex.bida.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Day counts, the rate and the times are Strings. The two lists may be null, and their getters
 * return the stored objects.
 */
public class HistoricalGoalBean implements MultiItemEntity {
    private String id;
    private String contract_id;
    private String user_id;
    /**
     * rate is raw text. Any percentage shown from it depends on the caller parsing it.
     */
    private String rate;
    private String last_target_time;
    private String created_at;
    private String updated_at;
    private String name;
    private String start_time;
    private String days;
    private String status;
    private String remind_lock;
    private String series_day;
    private String unseries_day;
    private String add_up_day;
    private String must_day;
    private String high_day;
    /**
     * Nothing links rate_time and remind_time, so their sizes and order are independent.
     */
    private List<String> rate_time;
    private List<String> remind_time;

    public String getAdd_up_day() {
        return add_up_day;
    }

    public String getContract_id() {
        return contract_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDays() {
        return days;
    }

    public String getHigh_day() {
        return high_day;
    }

    public String getId() {
        return id;
    }

    public String getLast_target_time() {
        return last_target_time;
    }

    public String getMust_day() {
        return must_day;
    }

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public List<String> getRate_time() {
        return rate_time;
    }

    public String getRemind_lock() {
        return remind_lock;
    }

    public List<String> getRemind_time() {
        return remind_time;
    }

    public String getSeries_day() {
        return series_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getUnseries_day() {
        return unseries_day;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdd_up_day(String add_up_day) {
        this.add_up_day = add_up_day;
    }

    public void setContract_id(String contract_id) {
        this.contract_id = contract_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public void setHigh_day(String high_day) {
        this.high_day = high_day;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLast_target_time(String last_target_time) {
        this.last_target_time = last_target_time;
    }

    public void setMust_day(String must_day) {
        this.must_day = must_day;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRate_time(List<String> rate_time) {
        this.rate_time = rate_time;
    }

    public void setRemind_lock(String remind_lock) {
        this.remind_lock = remind_lock;
    }

    public void setRemind_time(List<String> remind_time) {
        this.remind_time = remind_time;
    }

    public void setSeries_day(String series_day) {
        this.series_day = series_day;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUnseries_day(String unseries_day) {
        this.unseries_day = unseries_day;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    // list view type reported to the adapter
    @Override
    public int getItemType() {
        return 1539;
    }
}
