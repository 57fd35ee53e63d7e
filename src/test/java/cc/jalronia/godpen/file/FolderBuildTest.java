/*
 * Tests FolderBuild, which hands out folders two names deep under a temporary root and caps how
 * many fit at each level. With (2, 2) it gives at most 2 × 2 = 4 leaf folders under 2 top folders,
 * and the fifth create returns null. The tests also check that a deleted folder frees its slot.
 * They check that a new instance over the same root rescans what is on disk and fills the gaps,
 * including room left in a middle folder whose children are full.
 */
package cc.jalronia.godpen.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FolderBuildTest {

    @TempDir
    File root;

    @Test
    void createsFoldersWithinCapacityDeletesAndRescans() {
        FolderBuild build = new FolderBuild(root, 2, 2);
        Set<String> tops = new HashSet<>();
        // The first path is created outside the loop so it can be deleted and compared later; the
        // loop reuses it when i is 0, so exactly four folders are created.
        FilePath first = build.create();
        for (int i = 0; i < 4; i++) {
            FilePath path = i == 0 ? first : build.create();
            assertTrue(path.getFile().isDirectory());
            assertEquals(2, path.getRelativePath().size());
            assertEquals(new File(root, path.toString()).getPath(), path.getAbsolutePath());
            tops.add(path.getRelativePath().getFirstName());
        }
        // Two distinct first names across four paths shows that each top folder takes two children
        // before another top is opened, and create reports a full build with null instead of
        // throwing.
        assertEquals(2, tops.size());
        assertNull(build.create());
        assertEquals(4, build.size());

        // delete answers true once and false for a path that is already gone; a path one name
        // deeper than the build's depth is refused with IllegalArgumentException.
        assertTrue(build.delete(first.getRelativePath()));
        assertFalse(first.getFile().exists());
        assertFalse(build.delete(first.getRelativePath()));
        assertThrows(IllegalArgumentException.class, () -> build.delete(first.getRelativePath().copy().addLastName("x")));

        // The new instance counts the 3 folders still on disk, and its single free slot lies under
        // the top folder that lost a child.
        FolderBuild rescanned = new FolderBuild(root, 2, 2);
        assertEquals(3, rescanned.size());
        FilePath refill = rescanned.create();
        assertEquals(first.getRelativePath().getFirstName(), refill.getRelativePath().getFirstName());
        assertNull(rescanned.create());
    }

    @Test
    void rescanUsesRoomLeftInAMiddleFolderWithFullChildren() {
        // With (1, 2, 1) there is one top and one middle folder with room for two leaves; after
        // the first create, the rescan must still find the second slot under the same top.
        FilePath first = new FolderBuild(root, 1, 2, 1).create();
        FolderBuild rescanned = new FolderBuild(root, 1, 2, 1);
        FilePath second = rescanned.create();
        assertNotNull(second);
        assertEquals(first.getRelativePath().getFirstName(), second.getRelativePath().getFirstName());
        assertNull(rescanned.create());
    }
}
