package cc.jalronia.godpen.file;

import cc.jalronia.godpen.util.Path;

import java.util.HashMap;

/**
 * 以名称为字典树路径，判断指定路径是否存在
 * */
public class PathMap {
    /**
     * Each key is one path name; a node with no children is the end of a stored path.
     */
    private final HashMap<String, PathMap> child = new HashMap<>();

    /**
     * 创建一个空白节点
     * */
    public PathMap() {
    }

    /**
     * 装入参数 path 子节点，和逐层父节点
     * */
    public PathMap(Path path) {
        // Builds the chain for the remaining names. removeFirstName consumes the caller's path,
        // which is why the public methods below pass copies.
        if (path == null || path.size() == 0) {
            return;
        }
        child.put(path.removeFirstName(), new PathMap(path));
    }

    /**
     * 是否包含路径的父路径，如果参数 path 是当前节点，返回false
     * */
    public boolean containsParent(Path path) {
        if (path.size() == 0) {
            // 判断父节点是自身
            return false;
        }
        return recursionParentGet(path.copy()) != null;
    }

    /**
     * 获取路径的父节点，不存在则返回null，如果参数 path 是当前节点，返回自身
     * */
    public PathMap getParent(Path path) {
        if (path.size() == 0) {
            // 判断父节点是自身
            return this;
        }
        return recursionParentGet(path.copy());
    }

    /**
     * 当指定路径不存在已添加的父路径时，添加当前路径，并返回是否添加成功。如果参数 path 是当前节点，返回false
     * */
    public boolean addIfParent(Path path) {
        if (path.size() == 0) {
            // 路径是当前节点本身
            return false;
        }
        return recursionAddIfParent(path.copy());
    }

    /**
     * 是否包含路径，如果参数 path 是当前节点，返回false
     * */
    public boolean contains(Path path) {
        if (path.size() == 0) {
            // 无法判断当前节点是否存在（判断当前节点不在map中）
            return false;
        }
        return recursionGet(path.copy()) != null;
    }

    /**
     * 获取路径节点，不存在则返回null，如果参数 path 是当前节点，返回自身
     * */
    public PathMap get(Path path) {
        if (path.size() == 0) {
            // 判断是自身
            return this;
        }
        return recursionGet(path.copy());
    }

    /**
     * 添加路径
     * @return boolean：是否新增节点（如果路径已存在则返回false，当参数 path 是当前节点，返回false）
     * */
    public boolean add(Path path) {
        if (path.size() == 0) {
            return false;
        }
        AddResult res = recursionAdd(path.copy());
        return res.isNew;
    }

    /**
     * 添加路径，并返回路径对应的节点，如果参数 path 是当前节点，返回自身
     * */
    public PathMap addAndGet(Path path) {
        if (path.size() == 0) {
            return this;
        }
        AddResult res = recursionAdd(path.copy());
        return res.map;
    }

    private PathMap recursionGet(Path path) {
        String name = path.removeFirstName();
        PathMap map = child.get(name);
        if (map == null) {
            return null;
        }
        return path.size() == 0 ? map : map.recursionGet(path);
    }

    /**
     * Returns the deepest stored node above the whole path, or null if there is none; the node of
     * the whole path itself is not returned. Example: with a/b stored, a/b/c yields node a/b.
     */
    private PathMap recursionParentGet(Path path) {
        String name = path.removeFirstName();
        PathMap map = this.child.get(name);
        if (map == null || path.size() == 0) {
            return null;
        }
        PathMap child = map.recursionParentGet(path);
        return child == null ? map : child;
    }

    private AddResult recursionAdd(Path path) {
        String name = path.removeFirstName();
        PathMap map = child.get(name);
        if (map == null) {
            // 节点不存在
            // The constructor consumes its path, so it gets a copy and the rest leads to the end node.
            child.put(name, map = new PathMap(path.copy()));
            return new AddResult(true, map.get(path));
        }
        if (path.size() == 0) {
            // 如果是当前键已存在
            return new AddResult(false, map);
        }
        return map.recursionAdd(path);
    }

    private boolean recursionAddIfParent(Path path) {
        String name = path.removeFirstName();
        PathMap map = child.get(name);
        // A name missing at this level adds the rest of the path and returns true.
        if (map == null) {
            // 节点不存在
            child.put(name, new PathMap(path));
            return true;
        }
        if (path.size() == 0) {
            // 添加的本身
            return false;
        }
        // An existing end node blocks adding below it. Example: with a stored, a/b is refused;
        // with a/x stored, a/b is added.
        if (map.child.size() == 0) {
            // 父节点为末节点
            return false;
        }
        // 继续在子节点中添加
        return map.recursionAddIfParent(path);
    }

    private record AddResult(boolean isNew, PathMap map) {}
}
