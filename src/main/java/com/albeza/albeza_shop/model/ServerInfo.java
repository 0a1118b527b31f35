package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class ServerInfo implements Serializable {
}
