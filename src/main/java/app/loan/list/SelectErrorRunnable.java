package app.loan.list;

/**
 * Posted 50 ms after a select transport error; calls i for that row.
 */
class SelectErrorRunnable implements Runnable {
    final SelectErrorCallback owner;

    SelectErrorRunnable(SelectErrorCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.notifyItemChanged(owner.position);
    }
}
