package com.pelvodex;

/**
 * 可写入的用户数据源（标记接口）
 */
public interface UserDataWriter {
}
