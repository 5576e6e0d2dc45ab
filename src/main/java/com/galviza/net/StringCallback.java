package com.galviza.net;

import com.androidnetworking.interfaces.StringRequestListener;
import com.galviza.params.EventEntity;

/**
 * 文本请求回调
 */
public abstract class StringCallback implements StringRequestListener {
	/**
	 * Same flow as TypedCallback.
	 */
	private boolean success = false;
	private EventEntity entity = new EventEntity();
	
	public StringCallback(String action) {
		entity.setAction(action);
	}

	@Override
	public void onResponse(String response) {
		success = true;
		onSuccess(response);
		dispatch(success);
	}

	@Override
	public void onError(com.androidnetworking.error.ANError error) {
		success = false;
		onFailurePrepare(error);
		dispatch(success);
	}

	/**
	 * Requested to explain success or not.That will not inform the upper if return false.
	 *
	 */
	public abstract boolean onStart();
	
	/**
	 * Response for your request.
	 * @param responseStr
	 */
	public abstract void onSuccess(String responseStr);

	/**
	 * Server or client some errors, such as network going wrong
	 * @param errParam
	 */
	public abstract void onFailurePrepare(com.androidnetworking.error.ANError errParam);
	
	/**
	 * fillParams fills the entity before post hands it to the eventbus package. When
	 * onStart returns false, neither runs.
	 */
	protected final void dispatch(boolean success) {
		if (onStart()) {
			entity.success = success;
			fillParams(entity);
			post(entity);
		}
	}

    public void post(EventEntity entity) {
        org.greenrobot.eventbus.EventBus.getDefault().post(entity);
    }

    /**
     * The field is read only after onSuccess or onFailurePrepare returns, so calling this from those
     * hooks changes the outcome that is dispatched.
     */
    public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * fill request result into entity.which will callback lower
	 * @param entity
	 */
	public abstract void fillParams(EventEntity entity);
}
