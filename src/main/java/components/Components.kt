package components

/** An interface that a component provides or needs. */
data class InterfaceKey(val type: Class<*>) {
    override fun toString(): String = type.name
}

/** Files providers by interface; flag is true for set contributions. */
data class NodeKey(val anInterface: InterfaceKey, val flag: Boolean)

/** A component: type 0 provides values, any other type contributes to sets. */
data class ComponentSpec(
    val providedInterfaces: Set<InterfaceKey>,
    val dependencies: Set<DependencySpec> = emptySet(),
    val type: Int = 0,
) {
    override fun toString(): String = "Component<$providedInterfaces>(type=$type, dependencies=$dependencies)"
}

/** A need of a component: type 2 asks for a set; injection 0 is direct. */
data class DependencySpec(val anInterface: InterfaceKey, val type: Int = 1, val injection: Int = 0) {
    override fun toString(): String = "$anInterface(type=$type, injection=$injection)"
}

/** A component in the dependency graph; equal only to itself. */
class DependencyNode(val component: ComponentSpec) {
    val dependencies: MutableSet<DependencyNode> = HashSet()
    val dependents: MutableSet<DependencyNode> = HashSet()
}

class DependencyCycleError(message: String) : RuntimeException(message)
