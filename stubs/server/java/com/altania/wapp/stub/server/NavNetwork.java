/*
 * Part of the stand-in backend server (a plain stand-in, not the real backend): the GIS transport
 * network and its path query (networkanalyst/<network>/path.json?nodes=[{"x":..,"y":..},...]).
 * A data file answering {"$path": "<network file>"} names a network file of the data folder:
 * {"nodes": [{"id": 1, "x": <longitude>, "y": <latitude>}, ...], "edges": [{"id": 101, "from": 1,
 * "to": 2}, ...]}; edges go both ways and weigh their length (the app weights by SmLength). The
 * answer is the shortest way through the request's points in their order, each point taken to the
 * network node nearest it: one path with its node and edge ids, one guide item per edge (the edge
 * and its bounds) and the route line through the nodes.
 */
package com.altania.wapp.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class NavNetwork {
    private final Map<Integer, Map<?, ?>> nodes = new LinkedHashMap<Integer, Map<?, ?>>();
    private final List<Map<?, ?>> edges = new ArrayList<Map<?, ?>>();

    NavNetwork(Object json) {
        for (Object node : (List<?>) ((Map<?, ?>) json).get("nodes")) {
            nodes.put(id(node, "id"), (Map<?, ?>) node);
        }
        for (Object edge : (List<?>) ((Map<?, ?>) json).get("edges")) {
            edges.add((Map<?, ?>) edge);
        }
    }

    /** The answer to the path query for the nodes parameter (a JSON list of {x, y}). */
    Map<String, Object> path(String nodesParameter) {
        if (nodesParameter == null) {
            throw new IllegalArgumentException("path query without nodes");
        }
        int at = -1;
        List<Object> nodeIds = new ArrayList<Object>();
        List<Object> edgeIds = new ArrayList<Object>();
        List<Object> guides = new ArrayList<Object>();
        List<Object> points = new ArrayList<Object>();
        for (Object point : (List<?>) Json.parse(nodesParameter)) {
            int node = nearest(number(point, "x"), number(point, "y"));
            if (at < 0) {
                at = node;
                nodeIds.add(at);
                points.add(point(nodes.get(at)));
            }
            for (Map<?, ?> edge : shortest(at, node)) {
                at = other(edge, at);
                nodeIds.add(at);
                points.add(point(nodes.get(at)));
                edgeIds.add(edge.get("id"));
                guides.add(guide(edge));
            }
        }
        Map<String, Object> line = new LinkedHashMap<String, Object>();
        line.put("points", points);
        Map<String, Object> route = new LinkedHashMap<String, Object>();
        route.put("line", line);
        Map<String, Object> path = new LinkedHashMap<String, Object>();
        path.put("nodeIDs", nodeIds);
        path.put("edgeIDs", edgeIds);
        path.put("pathGuideItems", guides);
        path.put("route", route);
        List<Object> pathList = new ArrayList<Object>();
        pathList.add(path);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("pathList", pathList);
        return answer;
    }

    private int nearest(double x, double y) {
        int best = -1;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<Integer, Map<?, ?>> node : nodes.entrySet()) {
            double distance = Math.hypot(number(node.getValue(), "x") - x, number(node.getValue(), "y") - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = node.getKey();
            }
        }
        return best;
    }

    /** The edges of the shortest way from one node to another, in order (Dijkstra). */
    private List<Map<?, ?>> shortest(int from, int to) {
        Map<Integer, Double> distance = new HashMap<Integer, Double>();
        Map<Integer, Map<?, ?>> via = new HashMap<Integer, Map<?, ?>>();
        Set<Integer> done = new HashSet<Integer>();
        distance.put(from, 0.0);
        while (!done.contains(to)) {
            Integer next = null;
            for (Map.Entry<Integer, Double> d : distance.entrySet()) {
                if (!done.contains(d.getKey()) && (next == null || d.getValue() < distance.get(next))) {
                    next = d.getKey();
                }
            }
            if (next == null) {
                throw new IllegalArgumentException("no way from node " + from + " to node " + to);
            }
            done.add(next);
            for (Map<?, ?> edge : edges) {
                if (id(edge, "from") == next || id(edge, "to") == next) {
                    int other = other(edge, next);
                    double d = distance.get(next) + length(edge);
                    if (!done.contains(other) && (!distance.containsKey(other) || d < distance.get(other))) {
                        distance.put(other, d);
                        via.put(other, edge);
                    }
                }
            }
        }
        LinkedList<Map<?, ?>> way = new LinkedList<Map<?, ?>>();
        for (int node = to; node != from; node = other(way.getFirst(), node)) {
            way.addFirst(via.get(node));
        }
        return way;
    }

    private Map<String, Object> guide(Map<?, ?> edge) {
        Map<?, ?> a = nodes.get(id(edge, "from"));
        Map<?, ?> b = nodes.get(id(edge, "to"));
        Map<String, Object> bounds = new LinkedHashMap<String, Object>();
        bounds.put("leftBottom", point((number(a, "x") < number(b, "x") ? a : b).get("x"),
                (number(a, "y") < number(b, "y") ? a : b).get("y")));
        bounds.put("rightTop", point((number(a, "x") < number(b, "x") ? b : a).get("x"),
                (number(a, "y") < number(b, "y") ? b : a).get("y")));
        Map<String, Object> guide = new LinkedHashMap<String, Object>();
        guide.put("id", edge.get("id"));
        guide.put("isEdge", true);
        guide.put("bounds", bounds);
        return guide;
    }

    private double length(Map<?, ?> edge) {
        Map<?, ?> a = nodes.get(id(edge, "from"));
        Map<?, ?> b = nodes.get(id(edge, "to"));
        return Math.hypot(number(a, "x") - number(b, "x"), number(a, "y") - number(b, "y"));
    }

    private int other(Map<?, ?> edge, int node) {
        return id(edge, "from") == node ? id(edge, "to") : id(edge, "from");
    }

    private static Map<String, Object> point(Map<?, ?> node) {
        return point(node.get("x"), node.get("y"));
    }

    private static Map<String, Object> point(Object x, Object y) {
        Map<String, Object> point = new LinkedHashMap<String, Object>();
        point.put("x", x);
        point.put("y", y);
        return point;
    }

    private static int id(Object item, String name) {
        return (int) number(item, name);
    }

    /** A number field, given as a JSON number or as text (the app sends its points as text). */
    private static double number(Object item, String name) {
        Object value = ((Map<?, ?>) item).get(name);
        return Double.parseDouble(value instanceof String ? (String) value : Json.scalar(value));
    }
}
