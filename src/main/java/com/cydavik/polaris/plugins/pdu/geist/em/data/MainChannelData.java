package com.cydavik.polaris.plugins.pdu.geist.em.data;

/**
 * One row of the Geist EM main channel table: a phase of the inlet or a circuit breaker.
 */
public class MainChannelData {

	private int m_channelIndex;
	private String m_channelName;
	private String m_channelFriendlyName;
	// null when the channel has no reading
	private Double m_channelAmps;

	public int getChannelIndex() {
		return m_channelIndex;
	}

	public void setChannelIndex(int channelIndex) {
		m_channelIndex = channelIndex;
	}

	public String getChannelName() {
		return m_channelName;
	}

	public void setChannelName(String channelName) {
		m_channelName = channelName;
	}

	public String getChannelFriendlyName() {
		return m_channelFriendlyName;
	}

	public void setChannelFriendlyName(String channelFriendlyName) {
		m_channelFriendlyName = channelFriendlyName;
	}

	public Double getChannelAmps() {
		return m_channelAmps;
	}

	public void setChannelAmps(Double channelAmps) {
		m_channelAmps = channelAmps;
	}
}
