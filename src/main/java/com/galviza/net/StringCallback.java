package com.galviza.net;

import com.androidnetworking.f.q;
import com.galviza.params.EventEntity;

/**
 * 文本请求回调
 */
public abstract class StringCallback implements q {
	/**
	 * Same flow as TypedCallback, with isDispatchable taking the place of onStart.
	 */
	private boolean success = false;
	private EventEntity entity = new EventEntity();
	
	public StringCallback(String action) {
		entity.setAction(action);
	}

	@Override
	public void a(String response) {
		success = true;
		onResponse(response);
		dispatch(success);
	}

	@Override
	public void a(com.androidnetworking.d.a_2 error) {
		success = false;
		onFailure(error);
		dispatch(success);
	}

	/**
	 * Requested to explain success or not.That will not inform the upper if return false.
	 *
	 */
	public abstract boolean isDispatchable();
	
	/**
	 * Response for your request.
	 * @param responseStr
	 */
	public abstract void onResponse(String responseStr);

	/**
	 * Server or client some errors, such as network going wrong
	 * @param errParam
	 */
	public abstract void onFailure(com.androidnetworking.d.a_2 errParam);
	
	/**
	 * onEntity fills the entity before onError hands it to the eventbus package. When
	 * isDispatchable returns false, neither runs.
	 */
	protected final void dispatch(boolean success) {
		if (isDispatchable()) {
			entity.success = success;
			onEntity(entity);
			onError(entity);
		}
	}

    public void onError(EventEntity entity) {
        org.greenrobot.eventbus.c.a().c(entity);
    }

    /**
     * The field is read only after onResponse or onFailure returns, so calling this from those
     * hooks changes the outcome that is dispatched.
     */
    public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * fill request result into entity.which will callback lower
	 * @param entity
	 */
	public abstract void onEntity(EventEntity entity);
}
