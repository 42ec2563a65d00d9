package com.fenralia.app.assembly.interfaces;

/** Answer of a server call: the filled receiver, a failure, or a body that is not JSON. */
public interface LoadNetworkBack<T> {
    void Success(T result);

    void Failure(Object obj);

    void otherData(String result);
}
