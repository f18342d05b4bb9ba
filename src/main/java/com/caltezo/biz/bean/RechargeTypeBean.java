package com.caltezo.biz.bean;

/**
 * A bank card (account) type of the bank card form; also used for the entries of its country
 * picker, which carry only a name.
 */
public class RechargeTypeBean implements ITypeList {
    private int typeId;
    private String typeName;

    @Override
    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
