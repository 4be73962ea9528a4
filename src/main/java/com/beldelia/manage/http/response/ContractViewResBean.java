/*
 * Reply data for viewing a contract: the MContract, its ContractTargetVo entries and a list of
 * image strings. Unlike the upload reply it is not Serializable, so it cannot be put into a Bundle
 * with putSerializable.
 */
package com.beldelia.manage.http.response;

import com.beldelia.manage.http.model.ContractTargetVo;
import com.beldelia.manage.http.model.MContract;
import java.util.List;

public class ContractViewResBean {
    private MContract mc;
    private List<ContractTargetVo> dataList;
    private List<String> imgs;
    public MContract getMc() { return mc; }
    public void setMc(MContract mc) { this.mc = mc; }
    public List<ContractTargetVo> getDataList() { return dataList; }
    public void setDataList(List<ContractTargetVo> dataList) { this.dataList = dataList; }
    public List<String> getImgs() { return imgs; }
    public void setImgs(List<String> imgs) { this.imgs = imgs; }
}
