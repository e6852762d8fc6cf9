package app.functions;

import kotlin.Function;

/**
 * Only R is passed on to Function; P1 to P10 appear nowhere else in this type.
 */
public interface TenArgFunction<P1, P2,P3,P4,P5,P6,P7,P8,P9,P10, R> extends Function<R> {
}
