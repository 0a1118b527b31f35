package app.command;

/**
 * 通道
 *
 */
public interface Channel<T, V, D> {
    /**
     * 发送命令数据
     *
     * @param requestData 请求数据
     * @param requestLen 请求数据长度
     * @param responseData 执行命令后的返回数据
     * @param timeoutMillis 发送命令数据超时时间(单位ms)
     * @return 返回数据长度
     */
    int exchange(byte[] requestData, int requestLen, byte[] responseData,
                 long timeoutMillis);

    /**
     * 打开通道
     *
     * @param ctx  上下文
     * @param opts 可选参数
     * @return 返回打开结果
     */
    T open(V ctx, D... opts);

    /**
     * 判断通道是否打开
     *
     * @return true:打开, false:关闭
     */
    boolean isOpen();

    /**
     * 连接设备
     *
     * @param opt 设备
     * @return 是否连接成功
     */
    boolean connect(D opt);

    /**
     * 释放通道，断开设备连接
     *
     * @return 是否释放成功
     */
    boolean release();
}
