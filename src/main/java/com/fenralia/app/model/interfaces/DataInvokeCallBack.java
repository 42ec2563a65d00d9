package com.fenralia.app.model.interfaces;

/** Answer of an invoker's server call: the parsed body on success, the error otherwise. */
public interface DataInvokeCallBack<T> {
    void success(T data);

    void fault(Object data);
}
