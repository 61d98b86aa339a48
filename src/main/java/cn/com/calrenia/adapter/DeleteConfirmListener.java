/*
 * Deletes one collected plan once the dialog is confirmed. It removes the database row first and
 * then the entry in the adapter's childList. If that leaves the group empty, the group is removed
 * from both of the adapter's lists. It then tells the list to refresh.
 */
package cn.com.calrenia.adapter;

import android.content.DialogInterface;

import cn.com.calrenia.util.ClickThrottle;
import cn.com.calrenia.model.TransitCollectEntity;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

	final CollectLongClickListener parent;
	private final int groupPosition;
	private final int childPosition;
	
	DeleteConfirmListener(CollectLongClickListener parent,final int groupPosition,final int childPosition){
		 this.parent = parent;
		 this.groupPosition = groupPosition;
		 this.childPosition = childPosition;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {

        // A rapid repeat of the confirm tap is dropped, so the entity is not removed twice.
        if(!ClickThrottle.isDoubleClick()) {
            // The entity is read before removal; its id is needed for the database delete.
            TransitCollectEntity collectEntity = parent.adapter.childList.get(groupPosition).get(childPosition);
            // The entity's Long id is narrowed to int for deleteById.
            parent.adapter.collectDao.deleteById(collectEntity.getId().intValue());

            //收藏子列表中删除指定收藏选项
            parent.adapter.childList.get(groupPosition).remove(childPosition);
            //删除收藏选项后,如果收藏组为空,则删除收藏组
            if (parent.adapter.childList.get(groupPosition).size() == 0) {
                // A group is dropped once its last child is gone.
                parent.adapter.groupList.remove(groupPosition);
                // groupList and childList are parallel, so both lose the same index to keep each
                // group header matched with its children.
                parent.adapter.childList.remove(groupPosition);
            }

            //刷新ExpandableListView
            parent.adapter.notifyDataSetChanged();
        }
	}
}
