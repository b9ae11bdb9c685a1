/*
 * Immutable holder for one message request, built only through create and read through accessors
 * of the same names. The recipient list and the four parameter maps are kept by reference, not
 * copied, so a caller that changes them after create changes the model too.
 */
package com.linecorp.lgcorelite.model;

import java.util.List;
import java.util.Map;

/**
 * A LINE message to send: recipients' mids, the template and the parameters of its texts.
 */
public class LGSendMessageModel {

	private final List<String> userIds;
	private final String templateId;
	/**
	 * Each map fills one text of the template; keys and values are not checked here, and create
	 * accepts null for any map.
	 */
	private final Map<String, String> msg;
	private final Map<String, String> subMsg;
	private final Map<String, String> altMsg;
	private final Map<String, String> linkMsg;

	private LGSendMessageModel(List<String> userIds, String templateId, Map<String, String> msg,
			Map<String, String> subMsg, Map<String, String> altMsg, Map<String, String> linkMsg) {
		this.userIds = userIds;
		this.templateId = templateId;
		this.msg = msg;
		this.subMsg = subMsg;
		this.altMsg = altMsg;
		this.linkMsg = linkMsg;
	}

	public static LGSendMessageModel create(List<String> userIds, String templateId, Map<String, String> msg,
			Map<String, String> subMsg, Map<String, String> altMsg, Map<String, String> linkMsg) {
		return new LGSendMessageModel(userIds, templateId, msg, subMsg, altMsg, linkMsg);
	}

	public List<String> userIds() {
		return userIds;
	}

	public String templateId() {
		return templateId;
	}

	public Map<String, String> msg() {
		return msg;
	}

	public Map<String, String> subMsg() {
		return subMsg;
	}

	public Map<String, String> altMsg() {
		return altMsg;
	}

	public Map<String, String> linkMsg() {
		return linkMsg;
	}
}
