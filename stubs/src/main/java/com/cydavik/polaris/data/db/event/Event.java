// Stand-in for the platform SDK's Event: what the platform records of a PDU's trap.
package com.cydavik.polaris.data.db.event;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Event {

    private Date m_createdAt;
    private String m_trapOid;
    private long m_pduId;
    private int m_source;
    private int m_eventConfigId;
    private final List<EventParam> m_params = new ArrayList<>();

    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }

    public String getTrapOid() {
        return m_trapOid;
    }

    public void setTrapOid(String trapOid) {
        m_trapOid = trapOid;
    }

    public long getPduId() {
        return m_pduId;
    }

    public void setPduId(long pduId) {
        m_pduId = pduId;
    }

    public int getSource() {
        return m_source;
    }

    public void setSource(int source) {
        m_source = source;
    }

    public int getEventConfigId() {
        return m_eventConfigId;
    }

    public void setEventConfigId(int eventConfigId) {
        m_eventConfigId = eventConfigId;
    }

    public List<EventParam> getParams() {
        return m_params;
    }

    public void addEventParam(EventParam param) {
        m_params.add(param);
    }

    @Override
    public String toString() {
        return "Event[configId=" + m_eventConfigId + ", trapOid=" + m_trapOid + ", pduId=" + m_pduId
                + ", source=" + m_source + ", createdAt=" + m_createdAt + ", params=" + m_params + "]";
    }
}
