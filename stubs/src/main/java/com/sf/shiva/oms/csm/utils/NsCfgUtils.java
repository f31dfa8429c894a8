/*
 * Stand-in for the maker's OMS library (com.sf.shiva.oms.csm), which no registry serves:
 * cache(...) keeps the number segments that it is handed, by nsCode, for the program to use.
 */
package com.sf.shiva.oms.csm.utils;

import com.sf.shiva.oms.csm.utils.common.dto.NsCfgDto;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NsCfgUtils {

    private static final Map<String, NsCfgDto> CACHE = new ConcurrentHashMap<>();

    public static void cache(List<NsCfgDto> nsCfgs) {
        nsCfgs.forEach(p -> CACHE.put(p.getNsCode(), p));
    }
}
