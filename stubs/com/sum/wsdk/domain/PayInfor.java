package com.sum.wsdk.domain;

/** Stand-in for the channel's closed SDK (com.sum.wsdk): one payment handed to the channel. */
public class PayInfor {

    private String cpOrderID;
    private int count;
    private String extrasParams;
    private int amount;
    private String goodsID;
    private String goodsName;
    private String goodsdesc;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsdesc(String goodsdesc) {
        this.goodsdesc = goodsdesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String toString() {
        return serverId + "/" + serverName + "/" + roleId + "/" + roleName;
    }
}
