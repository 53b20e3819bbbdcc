package com.bi.minivideo.opt;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 *
 * @Description:  所有实体的基类
 */
@BaseEntity
public class EntityBase {

    /**
     * 主键，可自定义赋值 (assignable)
     */
    @Id(assignable = true)
    public long id;

}
