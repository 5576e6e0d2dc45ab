package com.galviza.net;

import com.androidnetworking.interfaces.ParsedRequestListener;
import com.galviza.params.EventEntity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调
 */
public abstract class TypedCallback<T> implements ParsedRequestListener<T> {
	/**
	 * Each callback owns one EventEntity whose action is fixed at construction. Later results
	 * reuse and overwrite that same entity.
	 */
	private boolean success = false;
	private EventEntity entity = new EventEntity();
	
	public TypedCallback(String action) {
		entity.setAction(action);
	}
	
	@Override
	public void onResponse(T response) {
		// The outcome is set before the hook runs, and finish reports it afterwards.
		success = true;
		onSuccess(response);
		finish(success);
	}

	@Override
	public void onError(com.androidnetworking.error.ANError error) {
		success = false;
		onFailurePrepare(error);
		finish(success);
	}
	
	/**
	 * onStart gates delivery. When it returns false, fillParams and post are skipped,
	 * so the entity is never handed on.
	 */
	protected final void finish(boolean success) {
		if(onStart()) {
			entity.success = success;
			fillParams(entity);
			post(entity);
		}
	}

    public void post(EventEntity event) {
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
	 * 答复客户端请求是否成功。如果return false则并不会告知客户端请求结果（即后续的{@link #fillParams(EventEntity)}将不会被调用）
	 * @return true->将会把请求结果返回给客户端
	 */
	public abstract boolean onStart();
	
	/**
	 * 请求结束之后 fill the query results with entity which will pass results to client 
	 * @param entity
	 */
	public abstract void fillParams(EventEntity entity);
	
	/**
	 * 请求成功，将response进行处理
	 * @param response
	 */
	public abstract void onSuccess(Object response);
	
	/**
	 * 请求遇到故障
	 * @param error
	 */
	public abstract void onFailurePrepare(com.androidnetworking.error.ANError error);
	
	//access response data,about objects
	public Type onPrepare() {
		// Works only for a direct subclass that binds T, e.g. new TypedCallback<User>("x"){...}. A
		// raw subclass has no ParameterizedType superclass, so this cast throws.
		return ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
