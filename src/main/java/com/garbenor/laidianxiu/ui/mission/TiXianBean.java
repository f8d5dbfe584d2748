/*
 * Holds one withdrawal option as plain fields, each with a getter and a setter; no accessor checks
 * or converts anything, so values come back exactly as they were set, and isxz is the only field
 * given an explicit starting value.
 */
package com.garbenor.laidianxiu.ui.mission;

public class TiXianBean {
    private String addTime; // 添加时间
    private int amount; // 金额
    private boolean canApply; // 是否可以申请
    private int dayOnce; // 天提现次数
    /**
     * Held as an int rather than a boolean, so callers compare it against numbers instead of
     * testing it directly.
     */
    private int onlyOnce; // 是否支持一次提现
    private int taskWithdrawConfigId; // 提现配置ID
    private int type;
   /**
    * Explicitly starts false, though a boolean field would default to false anyway; only isIsxz
    * and setIsxz read or change it.
    */
   private boolean isxz=false;

    public boolean isIsxz() {
        return isxz;
    }

    public void setIsxz(boolean isxz) {
        this.isxz = isxz;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public boolean isCanApply() {
        return canApply;
    }

    public void setCanApply(boolean canApply) {
        this.canApply = canApply;
    }

    public int getDayOnce() {
        return dayOnce;
    }

    public void setDayOnce(int dayOnce) {
        this.dayOnce = dayOnce;
    }

    public int getOnlyOnce() {
        return onlyOnce;
    }

    public void setOnlyOnce(int onlyOnce) {
        this.onlyOnce = onlyOnce;
    }

    public int getTaskWithdrawConfigId() {
        return taskWithdrawConfigId;
    }

    public void setTaskWithdrawConfigId(int taskWithdrawConfigId) {
        this.taskWithdrawConfigId = taskWithdrawConfigId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
