package com.albeza.albeza_shop.model;

import java.io.Serializable;

/**
 * Quota entry type named by ServerLimitActivity's serverInfoList; the screen shows
 * ServerPhotoInfo.BodyBean.QuotaListBean entries instead, so nothing fills it.
 */
public class ServerInfo implements Serializable {
}
