package com.ralvovan.dal;

import java.io.Serializable;

/**
 * 数据模型的基类
 * 
 */
public abstract class BaseModel implements Serializable {
}
