package com.caltezo.requests;

import com.alibaba.fastjson.serializer.SerializeFilter;

/** A request body that chooses which of its properties are sent. */
public interface JSONFilter {
    SerializeFilter filter();
}
