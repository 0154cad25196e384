/*
 * Holds one goods code and one goods name, each read and written through a plain getter and
 * setter, on top of what BaseModel provides.
 */
package cn.com.dalvotix.fragment;

import cn.com.dalvotix.model.base.BaseModel;

public class PostCardList extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String ppc_goods_code;
    private String ppc_goods_name;

    public String getPpc_goods_code() {
        return ppc_goods_code;
    }

    public void setPpc_goods_code(String ppc_goods_code) {
        this.ppc_goods_code = ppc_goods_code;
    }

    public String getPpc_goods_name() {
        return ppc_goods_name;
    }

    public void setPpc_goods_name(String ppc_goods_name) {
        this.ppc_goods_name = ppc_goods_name;
    }

}
