/*
 * Serializable holder of five string fields: issuer, issuer serial number, the signature, card
 * serial number and the signed data. Each has plain accessors and no checks. It sits inside
 * ContractSignReqBean as eidSignVerify and is serialized with it.
 */
package com.beldelia.manage.http.request;

import java.io.Serializable;

/** The eID card's signature over the data to sign. */
public class Eid2SignVerifyBean implements Serializable {
	private String eidIssuer;
	private String eidIssuerSn;
	private String eidSign;
	private String eidSn;
	private String dataToSign;

	public String getEidIssuer() {
		return eidIssuer;
	}

	public void setEidIssuer(String eidIssuer) {
		this.eidIssuer = eidIssuer;
	}

	public String getEidIssuerSn() {
		return eidIssuerSn;
	}

	public void setEidIssuerSn(String eidIssuerSn) {
		this.eidIssuerSn = eidIssuerSn;
	}

	public String getEidSign() {
		return eidSign;
	}

	public void setEidSign(String eidSign) {
		this.eidSign = eidSign;
	}

	public String getEidSn() {
		return eidSn;
	}

	public void setEidSn(String eidSn) {
		this.eidSn = eidSn;
	}

	public String getDataToSign() {
		return dataToSign;
	}

	public void setDataToSign(String dataToSign) {
		this.dataToSign = dataToSign;
	}
}
