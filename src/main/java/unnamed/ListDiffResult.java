/*
 * Turns matched runs (snakes) between an old and a new list into per-position status codes for
 * both lists, then pairs leftover unmatched items as moves. Each code packs the partner position
 * above the low four bits and a flag in them: 1 means same contents, 2 changed, 4 moved and
 * changed, 8 moved and unchanged, and 0 unmatched. The static helper takes one postponed update
 * from a queue and shifts those queued after it.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class ListDiffResult {
    public final TaggedAdapter callback;
    public final ArrayList snakes;
    public final int[] oldItemStatuses;
    public final int[] newItemStatuses;
    public final boolean detectMoves;
    public final int oldSize;
    public final int newSize;

    public ListDiffResult(TaggedAdapter callback, ArrayList snakes, int[] oldItemStatuses, int[] newItemStatuses) {
        this.snakes = snakes;
        this.oldItemStatuses = oldItemStatuses;
        this.newItemStatuses = newItemStatuses;
        // Both arrays are cleared because 0 is the unmatched marker the move pass tests; each must
        // be at least as long as its list.
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.callback = callback;
        this.oldSize = callback.getOldListSize();
        this.newSize = callback.getNewListSize();
        this.detectMoves = true;

        Snake snake;
        if (snakes.isEmpty()) {
            snake = null;
        } else {
            snake = (Snake) snakes.get(0);
        }
        // Zero-size sentinels at the origin and at (oldSize, newSize) make the gaps before the
        // first run and after the last one scan like any other gap.
        if (snake == null || snake.x != 0 || snake.y != 0) {
            snakes.add(0, new Snake(0, 0, 0));
        }
        snakes.add(new Snake(this.oldSize, this.newSize, 0));
        Iterator it = this.snakes.iterator();
        while (it.hasNext()) {
            Snake matchSnake = (Snake) it.next();
            int offset = 0;
            while (offset < matchSnake.size) {
                int oldPos = matchSnake.x + offset;
                int newPos = matchSnake.y + offset;
                int status = this.callback.areContentsTheSame(oldPos, newPos) ? 1 : 2;
                // Example: old 2 matched to new 3 with equal contents stores 3<<4|1 = 49 in the
                // old array and 2<<4|1 = 33 in the new one.
                this.oldItemStatuses[oldPos] = (newPos << 4) | status;
                this.newItemStatuses[newPos] = (oldPos << 4) | status;
                offset++;
            }
        }
        if (this.detectMoves) {
            int oldPos = 0;
            for (Object item : this.snakes) {
                Snake nextSnake = (Snake) item;
                while (oldPos < nextSnake.x) {
                    if (this.oldItemStatuses[oldPos] == 0) {
                        // look for an unmatched new item that is the same as this unmatched old item
                        int snakeCount = this.snakes.size();
                        int snakeIndex = 0;
                        int newPos = 0;
                        search:
                        while (true) {
                            if (snakeIndex >= snakeCount) {
                                break;
                            }
                            Snake searchSnake = (Snake) this.snakes.get(snakeIndex);
                            while (true) {
                                // The first still-unmatched new position in this gap that the
                                // callback calls the same item wins, so each new item is claimed
                                // at most once.
                                if (newPos < searchSnake.y) {
                                    if (this.newItemStatuses[newPos] == 0 && this.callback.areItemsTheSame(oldPos, newPos)) {
                                        int moveStatus = this.callback.areContentsTheSame(oldPos, newPos) ? 8 : 4;
                                        this.oldItemStatuses[oldPos] = (newPos << 4) | moveStatus;
                                        this.newItemStatuses[newPos] = (oldPos << 4) | moveStatus;
                                        break search;
                                    }
                                    newPos++;
                                } else {
                                    // The search jumps past this snake's run to the next gap; if
                                    // no snake remains, the old item stays 0.
                                    newPos = searchSnake.size + searchSnake.y;
                                    snakeIndex++;
                                    break;
                                }
                            }
                        }
                    }
                    oldPos++;
                }
                oldPos = nextSnake.size + nextSnake.x;
            }
        }
    }

    /**
     * Removes the first update with this position and removal flag, then moves each later one down
     * by one for a removal or up by one otherwise. If none matches, the first loop exhausts the
     * iterator, nothing shifts and null is returned.
     */
    public static PostponedUpdate findAndRemoveMatchingUpdate(ArrayDeque arrayDeque, int position, boolean removal) {
        Iterator it = arrayDeque.iterator();
        PostponedUpdate postponedUpdate = null;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            PostponedUpdate candidate = (PostponedUpdate) it.next();
            if (candidate.position == position && candidate.removal == removal) {
                it.remove();
                postponedUpdate = candidate;
                break;
            }
        }
        while (it.hasNext()) {
            PostponedUpdate following = (PostponedUpdate) it.next();
            if (removal) {
                following.currentPosition--;
            } else {
                following.currentPosition++;
            }
        }
        return postponedUpdate;
    }
}
