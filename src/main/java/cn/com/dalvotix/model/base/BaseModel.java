/*
 * Empty root that makes every model extending it Serializable.
 */
package cn.com.dalvotix.model.base;

import java.io.Serializable;

public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
