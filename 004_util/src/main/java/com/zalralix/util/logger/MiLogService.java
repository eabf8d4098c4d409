package com.zalralix.util.logger;

import com.zalralix.util.listener.MiSimpleObserved;

/**
 * This interface represents a simple log service.
 * 
 * 
 */
public interface MiLogService extends MiSimpleObserved {

}
