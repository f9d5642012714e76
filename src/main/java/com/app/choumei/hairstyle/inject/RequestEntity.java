/*
 * Bundles a business type and a result handler with an optional parameter list, which is handed to
 * FRequestEntity; both fields are set once at construction and only read afterwards.
 */
package com.app.choumei.hairstyle.inject;

import cn.com.anaf.inject.FRequestEntity;

import com.app.choumei.hairstyle.business.EBusinessType;

/**
 * 一次接口请求：业务类型、回调和参数
 */
public class RequestEntity extends FRequestEntity {
	private final EBusinessType businessType;
	private final IBusinessHandle handle;

	public RequestEntity(EBusinessType businessType, IBusinessHandle handle) {
		// Passes null as listParams, so the superclass receives no parameter list.
		this(businessType, handle, null);
	}

	public RequestEntity(EBusinessType businessType, IBusinessHandle handle, ListRequestParams listParams) {
		super(listParams);
		this.businessType = businessType;
		this.handle = handle;
	}

	public EBusinessType getBusinessType() {
		return businessType;
	}

	public IBusinessHandle getHandle() {
		return handle;
	}
}
