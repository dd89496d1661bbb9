package transit

import graph.GraphNode

/** A node of the shown route, kept across recreation: the same id and code as its graph node. */
typealias PathNode = GraphNode
