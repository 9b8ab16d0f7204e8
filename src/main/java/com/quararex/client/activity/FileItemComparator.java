/*
 * Orders FileItems by type, highest first: the back entry (2), then folders (1), then files (0).
 * Within one type, names sort by descending character code.
 */
package com.quararex.client.activity;

import java.util.Comparator;

final class FileItemComparator implements Comparator {
    final FilesActivity activity;

    FileItemComparator(FilesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        FileItem lhsItem = (FileItem)lhs;
        FileItem rhsItem = (FileItem)rhs;
        final int lhsType = lhsItem.type;
        final int rhsType = rhsItem.type;
        if (lhsType == rhsType) {
            final String lhsName = lhsItem.name;
            final String rhsName = rhsItem.name;
            int lhsLength = lhsName.length();
            int rhsLength = rhsName.length();
            int remaining = Math.min(lhsLength, rhsLength);
            char[] lhsChars = lhsName.toCharArray();
            char[] rhsChars = rhsName.toCharArray();
            int k = 0;
            int c1, c2;
            while (remaining != 0) {
                c1 = lhsChars[k];
                c2 = rhsChars[k];
                if (c1 != c2) {
                    // The operands are swapped: comparing "a" with "b" gives 'b' - 'a' = 1, so "b"
                    // sorts before "a".
                    return c2 - c1;
                }
                remaining--;
                k++;
            }
            // When one name is a prefix of the other, the longer name comes first: "ab" against
            // "a" gives 1 - 2 = -1.
            return rhsLength - lhsLength;
        }
        return rhsType - lhsType;
    }
}
