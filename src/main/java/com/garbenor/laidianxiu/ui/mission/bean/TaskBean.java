/*
 * Carries one task's settings and progress as plain fields, each exposed by a getter and a setter
 * that store and return the value unchanged; the class ties no field to another, so nothing here
 * keeps the caps consistent with each other or the state consistent with lastCompleteTime.
 */
package com.garbenor.laidianxiu.ui.mission.bean;

public class TaskBean {
    /**
     * Kept as the raw string; nothing here parses it or checks its format.
     */
    private String addTime;
    /**
     * allCap, dayCap, monthCap and yearCap are plain ints that default to 0 and accept any value,
     * negative included; no check here keeps them in order.
     */
    private int allCap;
    private int dayCap;
    private int goldAmount;
    private int monthCap;
    private int state;
    private int taskListId;
    private String taskTitle;
    private String taskDesc;
    /**
     * No unit is fixed here; the int is stored and returned exactly as given.
     */
    private int timeInterval;
    private int type;
    private int yearCap;
    /**
     * Starts as an empty string rather than null, so a fresh bean can be read with string methods
     * before any setter runs; setLastCompleteTime can still store null.
     */
    private String lastCompleteTime="";
    // 最后完成的时间
    public String getLastCompleteTime() {
        return lastCompleteTime;
    }

    public void setLastCompleteTime(String lastCompleteTime) {
        this.lastCompleteTime = lastCompleteTime;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public int getYearCap() {
        return yearCap;
    }

    public void setYearCap(int yearCap) {
        this.yearCap = yearCap;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getDayCap() {
        return dayCap;
    }

    public void setDayCap(int dayCap) {
        this.dayCap = dayCap;
    }

    public int getMonthCap() {
        return monthCap;
    }

    public void setMonthCap(int monthCap) {
        this.monthCap = monthCap;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getAllCap() {
        return allCap;
    }

    public void setAllCap(int allCap) {
        this.allCap = allCap;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTaskListId() {
        return taskListId;
    }

    public void setTaskListId(int taskListId) {
        this.taskListId = taskListId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }
}
