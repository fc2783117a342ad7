package com.welnotec.wtms.model.entity;

import java.io.Serializable;

/**
 * Wave pick order (波次拣货单) of StockOutPickWaveQueryResponse. It has the shape of a pick order, and
 * the wave detail screen reads it as a StockOutPickQueryStruct.
 */
public class StockOutPickWaveStruct extends StockOutPickQueryStruct implements Serializable {
}
