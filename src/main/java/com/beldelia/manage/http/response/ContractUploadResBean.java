/*
 * Reply data after a contract upload: a uuid, a topic and a list of image strings. It is
 * Serializable so it can travel in an Intent or Bundle, and the list placed in it must be
 * serializable too.
 */
package com.beldelia.manage.http.response;

import java.io.Serializable;
import java.util.List;

public class ContractUploadResBean implements Serializable {
    private String uuid;
    private String topic;
    private List<String> imgs;
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getTopic() { return topic; }
    public void setTopic(String topic) { this.topic = topic; }
    public List<String> getImgs() { return imgs; }
    public void setImgs(List<String> imgs) { this.imgs = imgs; }
}
