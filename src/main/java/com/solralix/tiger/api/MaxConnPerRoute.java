/*
 * Allows at most 10 pooled connections per route, whatever the route.
 */
package com.solralix.tiger.api;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
	@Override
	public int getMaxForRoute(HttpRoute route) {
		return 10;
	}
}
